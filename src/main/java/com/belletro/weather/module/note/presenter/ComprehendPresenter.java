/*
 * Fetches one page of comprehend entries from the note sync service and hands them to a
 * ComprehendFragment. The request runs on the RxJava io scheduler and its result is delivered on
 * the Android main thread, so both consumers can touch the view. The subscription is passed to
 * addDisposable.
 */
package com.belletro.weather.module.note.presenter;

import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.data.ComprehendBean;
import com.belletro.weather.module.note.ui.ComprehendFragment;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.LogUtil;

import java.util.List;

import io.reactivex.functions.Consumer;

public class ComprehendPresenter extends BasePresenter<ComprehendFragment> {

    public void loadComprehend(int page) {
        // Only an ok result reaches setData. A result that is not ok is logged and then dropped
        // without any view call, while a thrown error shows the load error instead.
        addDisposable(ApiServiceFactory.getNoteSyncService().getComprehends(page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<ComprehendBean>>>() {
                    @Override
                    public void accept(Result<List<ComprehendBean>> result) throws Exception {
                        handleResult(result);
                    }

                    public void handleResult(Result<List<ComprehendBean>> result) throws Exception {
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
                        getView().showLoadError();
                    }
                }));
    }
}
