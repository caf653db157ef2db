/*
 * Loads the user's medal list for the note home screen and passes it to NoteHomeWeaActivity. The
 * request needs a token, runs on the io scheduler and is delivered on the main thread. Only
 * results marked ok reach the view, and request errors are silently dropped.
 */
package com.belletro.weather.module.note.presenter;

import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.data.MedalBean;
import com.belletro.weather.module.note.ui.NoteHomeWeaActivity;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class NoteHomePresenter extends BasePresenter<NoteHomeWeaActivity> {

    /**
     * Skips the request entirely when the session has no token. The csize count and the package
     * name are sent along with the token.
     */
    public void loadMedals(int csize){
        if (SessionManager.hasToken()){
            addDisposable(ApiServiceFactory.getNoteSyncService()
                .getMedals(SessionManager.getToken(), csize,AppUtil.getPackageName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<MedalBean>>>() {
                    @Override
                    public void accept(Result<List<MedalBean>> listResult) throws Exception {
                        if (listResult.isOk()){
                            getView().showMedalList(listResult.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
        }
    }
}
