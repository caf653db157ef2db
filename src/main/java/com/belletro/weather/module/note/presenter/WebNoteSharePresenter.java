/*
 * Reports a note share made from the web share screen. Once the server accepts it, the local share
 * counter is bumped and the matching medal is shown. Unlike SharePicturePresenter.reportNoteShare,
 * the counter in Prefs changes only after an OK result, and the request is sent without first
 * checking for a token.
 */
package com.belletro.weather.module.note.presenter;

import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.ui.WebNoteShareWeaActivity;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.Prefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class WebNoteSharePresenter extends BasePresenter<WebNoteShareWeaActivity> {

    /**
     * addShareCount is sent unchanged as the count. For example, with a stored counter of 5, an OK
     * reply writes 6 and shows medal 6, whatever addShareCount was. A failed or non-OK reply
     * changes nothing.
     */
    public void shareNote(final int addShareCount) {
        addDisposable(
                ApiServiceFactory.getNoteSyncService()
                        .reportAction(SessionManager.getToken(), "share", "starnote", addShareCount, AppUtil.getPackageName())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result>() {
                            @Override
                            public void accept(Result o) throws Exception {
                                handleResult(o);
                            }

                            public void handleResult(Result result) throws Exception {
                                if (result.isOk()) {
                                    final int shareNoteCount = Prefs.getInt("medal_share_note_count", 0);
                                    Prefs.put("medal_share_note_count", shareNoteCount + 1);
                                    getView().showMedal(shareNoteCount + 1);
                                }
                            }

                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        })
        );
    }

}
