/*
 * Fetches the server's record count for the given token and this app's package name, and hands it
 * to SyncActivity. The request runs on the io scheduler and the result is delivered on the main
 * thread. Each outcome ends in showCloudNum, and any failure is reported as -1 with success=false.
 * The subscription is registered through addDisposable.
 */
package com.belletro.weather.module.setting.sync;

import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SyncPresenter extends BasePresenter<SyncActivity>{

    /**
     * 获取云端 数据量
     */
    public void loadCloudCount(String token) {
        addDisposable(ApiServiceFactory.getNoteDataService()
                .getCloudData(
                        token,
                        AppUtil.getPackageName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<CloudDataEntity>>() {
                    @Override
                    public void accept(Result<CloudDataEntity> result) throws Exception {
                        handleCloudResult(result);
                    }

                    // A null result, null data or a negative total all count as failure. A total
                    // of 0 is a valid count.
                    public void handleCloudResult(Result<CloudDataEntity> result) throws Exception {
                        // The view may be gone by the time the response arrives, and then the
                        // result is dropped.
                        if (getView() != null) {
                            if (result == null || result.getData() == null) {
                                getView().showCloudNum(-1, false);

                            } else {
                                int totalCount = result.getData().getTotal();
                                if (totalCount >= 0) {
                                    getView().showCloudNum(totalCount, true);

                                } else {
                                    getView().showCloudNum(-1, false);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and parsing errors are reported the same way as an unusable
                        // response.
                        if (getView() != null) {
                            getView().showCloudNum(-1, false);
                        }
                    }
                }));
    }
}
