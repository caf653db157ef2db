/*
 * Loads one page of the signed-in user's own past daily surveys for DailySurveyMineActivity. The
 * request runs on the io scheduler. Unusable responses are turned into errors, the page's finish
 * flag is passed to the view, and the list is delivered on the main thread. The subscription is
 * registered through addDisposable, so BasePresenter can dispose it.
 */
package com.belletro.weather.module.daily.presenter;

import com.belletro.weather.bean.ListResult;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.daily.DailySurveyMineActivity;
import com.belletro.weather.module.daily.bean.DailySurveyPast;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;
import com.umeng.analytics.AnalyticsConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;

public class DailySurveyMinePresenter extends BasePresenter<DailySurveyMineActivity> {
    public void loadMineSurveys(int page, int size) {
        // The request sends the session token, the app version code, the analytics channel, the
        // page and size, and the fixed platform string "android".
        addDisposable(ApiServiceFactory.getSettingsService()
                .getMyDailySurveys(SessionManager.getToken(), AppUtil.getVersionCode(getView()),
                        AnalyticsConfig.getChannel(getView()), page, size, "android")
                .filter(new Predicate<Result<ListResult<ArrayList<DailySurveyPast>>>>() {
                    @Override
                    public boolean test(Result<ListResult<ArrayList<DailySurveyPast>>> listResult) throws Exception {
                        // A response that is not ok, or that has null data, is dropped here.
                        // firstOrError then turns the empty stream into a NoSuchElementException,
                        // which reaches the error consumer.
                        return (listResult.isOk() && listResult.getData() != null);
                    }
                }).firstOrError().map(new Function<Result<ListResult<ArrayList<DailySurveyPast>>>,
                        ArrayList<DailySurveyPast>>() {
                    @Override
                    public ArrayList<DailySurveyPast> apply(Result<ListResult<ArrayList<DailySurveyPast>>> listResult) throws Exception {
                        // The map step comes before observeOn, so setFinish is not moved to the
                        // main thread. It runs before appendPasts, so the view knows whether this
                        // is the last page when the items arrive.
                        getView().setFinish(listResult.getData().isFinish());
                        return listResult.getData().data;
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<DailySurveyPast>>() {
                    @Override
                    public void accept(ArrayList<DailySurveyPast> surveys) throws Exception {
                        // Runs on the main thread with the page's list, which is whatever
                        // ListResult.data held (it may be empty).
                        getView().appendPasts(surveys);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Reached on network errors, on exceptions thrown in map, and on
                        // filtered-out responses.
                        getView().onLoadFailed();
                    }
                }));
    }
}
