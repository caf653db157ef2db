/*
 * Loads one page of past daily surveys for DailySurveyPastActivity without a session token. It
 * brackets the request with a loading indicator: setLoading(true) is called before subscribing and
 * setLoading(false) when the chain ends. Otherwise it follows the same filter, firstOrError and
 * map path as the "mine" list. The finish flag is set in map, items are appended on success, and
 * onLoadFailed is called on any error.
 */
package com.belletro.weather.module.daily.presenter;

import com.belletro.weather.bean.ListResult;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.daily.DailySurveyPastActivity;
import com.belletro.weather.module.daily.bean.DailySurveyPast;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;
import com.umeng.analytics.AnalyticsConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;

public class DailySurveyPastPresenter extends BasePresenter<DailySurveyPastActivity> {
    public void loadPastSurveys(int page, int size) {
        // Shown synchronously before the request starts, so the indicator is visible even if the
        // result comes back at once.
        getView().setLoading(true);
        addDisposable(ApiServiceFactory.getSettingsService()
                .getPastDailySurveys(AppUtil.getVersionCode(getView()), AnalyticsConfig.getChannel(getView()), "android", page, size)
                .filter(new Predicate<Result<ListResult<ArrayList<DailySurveyPast>>>>() {
                    @Override
                    public boolean test(Result<ListResult<ArrayList<DailySurveyPast>>> listResult) throws Exception {
                        // Non-ok or data-less responses are filtered out. firstOrError then
                        // reports them as NoSuchElementException, so they end in onLoadFailed, not
                        // in an empty append.
                        return (listResult.isOk() && listResult.getData() != null);
                    }
                }).firstOrError().map(new Function<Result<ListResult<ArrayList<DailySurveyPast>>>,
                        ArrayList<DailySurveyPast>>() {
                    @Override
                    public ArrayList<DailySurveyPast> apply(Result<ListResult<ArrayList<DailySurveyPast>>> listResult) throws Exception {
                        getView().setFinish(listResult.getData().isFinish());
                        return listResult.getData().data;
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        getView().setLoading(false);
                    }
                })
                .subscribe(new Consumer<ArrayList<DailySurveyPast>>() {
                    @Override
                    public void accept(ArrayList<DailySurveyPast> surveys) throws Exception {
                        getView().appendPasts(surveys);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        getView().onLoadFailed();
                    }
                }));
    }
}
