/*
 * Both requests send the session token, version code, channel and the platform "android", and each
 * is handed to addDisposable. loadDetails sets the view's loading state around its request and
 * falls back to showPastTest() on any failure. uploadAnswer only logs the outcome.
 */
package com.belletro.weather.module.daily;

import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.daily.bean.DailySurveyDetails;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.LogUtil;
import com.umeng.analytics.AnalyticsConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads one survey's details for DailySurveyActivity and uploads the chosen answer. The activity
 * also serves as the Context for the version code and channel.
 */
public class DailySurveyPresenter extends BasePresenter<DailySurveyActivity> {
    public void loadDetails(int id) {
        // The loading flag is set before the request and cleared in doFinally, which runs after
        // both success and error.
        getView().setLoading(true);
        addDisposable(ApiServiceFactory.getSettingsService().getDailySurveyDetails(id, SessionManager.getToken(), AppUtil.getVersionCode(getView()), AnalyticsConfig.getChannel(getView()), "android").filter(new Predicate<Result<DailySurveyDetails>>() {
            @Override
            public boolean test(Result<DailySurveyDetails> result) throws Exception {
                // A non-ok result or null data is filtered out. firstOrError() then emits
                // NoSuchElementException, which reaches the error consumer just like a network
                // failure.
                return result.isOk() && result.getData() != null;
            }
        }).firstOrError().map(new Function<Result<DailySurveyDetails>, DailySurveyDetails>() {
            @Override
            public DailySurveyDetails apply(Result<DailySurveyDetails> result) throws Exception {
                return result.getData();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                DailySurveyPresenter.this.getView().setLoading(false);
            }
        }).subscribe(new Consumer<DailySurveyDetails>() {
            @Override
            public void accept(DailySurveyDetails details) throws Exception {
                DailySurveyPresenter.this.getView().showDetails(details);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any failure, including a filtered-out result, switches the view to the past
                // tests instead of showing an error.
                DailySurveyPresenter.this.getView().showPastTest();
            }
        }));
    }

    /**
     * No filter is applied here. Every emitted Result logs success whatever its status, and only a
     * thrown error logs the error. The view is not updated in either case.
     */
    public void uploadAnswer(int testId, int selectedOption) {
        addDisposable(ApiServiceFactory.getSettingsService().uploadDailySurveyAnswer(testId, SessionManager.getToken(), selectedOption, AppUtil.getVersionCode(getView()), AnalyticsConfig.getChannel(getView()), "android").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result>() {
            @Override
            public void accept(Result result) throws Exception {
                LogUtil.debug("upload success");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.error("upload error");
            }
        }));
    }
}
