/*
 * Loads ranking data for the current user and shows it in a RankWeaActivity, or shows an empty
 * state when there is nothing to display. The request runs on the io scheduler and is observed on
 * the main thread.
 */
package com.belletro.weather.module.note.presenter;

import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.data.RankData;
import com.belletro.weather.module.note.ui.RankWeaActivity;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;

import io.reactivex.functions.Consumer;

public class RankPresenter extends BasePresenter<RankWeaActivity> {

    public void loadRank() {
        // getTokenOrDefault is used here, and there is no early return for a missing token, so the
        // request is always sent.
        String token = SessionManager.getTokenOrDefault();
        addDisposable(ApiServiceFactory.getNoteSyncService().getRank(token, AppUtil.getPackageName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<RankData>>() {
                    @Override
                    public void accept(Result<RankData> result) throws Exception {
                        handleResult(result);
                    }

                    public void handleResult(Result<RankData> result) throws Exception {
                        // A null result, a result without data and a thrown error all end in
                        // showEmptyState. isOk is not checked, so any non-null data is shown.
                        if (result == null || result.getData() == null) {
                            getView().showEmptyState();
                        } else {
                            getView().showRankData(result.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().showEmptyState();
                    }
                }));
    }

}
