/*
 * Requests one page of online music for a label from the note sync service and delivers it to an
 * OnlineMusicWeaFragment. The call runs on the io scheduler and its result is observed on the main
 * thread, so the consumers can update the view. The subscription goes to addDisposable.
 */
package com.belletro.weather.module.note.presenter;

import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.data.OnlineMusic;
import com.belletro.weather.module.note.ui.OnlineMusicWeaFragment;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.LogUtil;

import java.util.List;

import io.reactivex.functions.Consumer;

public class OnlineMusicPresenter extends BasePresenter<OnlineMusicWeaFragment> {

    public void loadOnlineMusic(int page, int label) {
        // page and label are passed through unchanged. Only an ok result calls setData; other
        // results are logged and dropped, and a thrown error calls onLoadFailed.
        addDisposable(ApiServiceFactory.getNoteSyncService().getOnlineMusic(page, label)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<OnlineMusic>>>() {
                    @Override
                    public void accept(Result<List<OnlineMusic>> result) throws Exception {
                        handleResult(result);
                    }

                    public void handleResult(Result<List<OnlineMusic>> result) throws Exception {
                        LogUtil.debug("load note bg music success");
                        if (result.isOk()) {
                            LogUtil.debug("load online music size " + result.getData().size());
                            getView().setData(result.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.debug("load note bg music error");
                        getView().onLoadFailed();
                    }
                }));
    }
}
