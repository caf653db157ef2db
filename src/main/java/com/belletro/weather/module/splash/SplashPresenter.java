/*
 * Loads the splash jump info and stores its limit under "ad_limit_time" in Prefs. While the cached
 * expiry timestamp lies in the future, the JumpInfo cached in Prefs is used. Otherwise
 * fetchJumpInfo queries the festival service, and each fetched value is cached with a new expiry.
 * Observable.concat followed by firstElement means the network observable is only subscribed when
 * the cache emits nothing. Errors are swallowed and leave the stored limit unchanged.
 */
package com.belletro.weather.module.splash;

import com.belletro.weather.App;
import com.belletro.weather.data.JumpInfo;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.DeviceUtil;
import com.belletro.weather.util.Prefs;
import com.umeng.analytics.AnalyticsConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class SplashPresenter extends BasePresenter<SplashWeaActivity> {
    private static final String TAG = SplashWeaActivity.class.getSimpleName();


    public void loadSplashAd() {
        // Holds an expiry time in milliseconds. The default 0 makes a missing entry count as
        // expired.
        long past = Prefs.getLong("splash_cache_10701", 0L);
        boolean cacheAvailable = System.currentTimeMillis() < past;
        JumpInfo cacheInfo = (JumpInfo) Prefs.getObject("splash_info");
        Observable<JumpInfo> cachedInfo = Observable.empty();

        if (cacheAvailable && cacheInfo != null) {
            cachedInfo = Observable.just(cacheInfo);
        }

        // concat subscribes its sources in order, and firstElement disposes after the first item.
        // A valid cache therefore keeps the network observable from ever being subscribed.
        addDisposable(
                Observable.concat(
                        cachedInfo,
                        fetchJumpInfo().doOnNext(new Consumer<JumpInfo>() {
                            @Override
                            public void accept(JumpInfo jumpInfo) throws Exception {
                                saveSplashCache(jumpInfo);
                            }

                            public void saveSplashCache(JumpInfo jumpInfo) throws Exception {
                                // The expiry is now plus 86,400,000 ms (24 hours). A value saved
                                // at time T is reused until T + 86,400,000.
                                Prefs.put(
                                        "splash_cache_10701",
                                        System.currentTimeMillis() + 86400000L);
                                Prefs.putObject("splash_info", jumpInfo);
                            }
                        })
                ).firstElement().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JumpInfo>() {
                    @Override
                    public void accept(JumpInfo jumpInfo) throws Exception {
                        saveAdLimit(jumpInfo);
                    }

                    public void saveAdLimit(JumpInfo jumpInfo) throws Exception {
                        // Only a non-null JumpInfo updates the stored limit.
                        if (jumpInfo != null) {
                            Prefs.put("ad_limit_time", jumpInfo.limit);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Failures, including an empty fetch, leave both caches and the stored limit
                    // as they were.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // ignore
                    }
                }));

    }


    /**
     * 访问网络 请求 跳过数据 Observable<JumpInfo>
     */
    public Observable<JumpInfo> fetchJumpInfo() {

        // Sends the device IMEI, app version code and analytics channel. filter keeps only ok
        // results that carry data, and firstOrError turns "nothing usable" into an error.
        // flatMapObservable then unwraps the data into a one-item Observable.
        return ApiServiceFactory.getFestivalService()
                .getJumpInfo(
                        DeviceUtil.getIMEI(),
                        AppUtil.getVersionCode(App.instance),
                        AnalyticsConfig.getChannel(App.instance)
                )
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<Result<JumpInfo>>() {
                    @Override
                    public boolean test(Result<JumpInfo> jumpInfoResult) throws Exception {
                        return jumpInfoResult.isOk() && jumpInfoResult.getData() != null;
                    }
                })
                .firstOrError()
                .flatMapObservable(new Function<Result<JumpInfo>, ObservableSource<? extends JumpInfo>>() {
                    @Override
                    public ObservableSource<? extends JumpInfo> apply(Result<JumpInfo> resultJumpInfo)
                            throws Exception {
                        return Observable.just(resultJumpInfo.getData());
                    }
                });
    }

}
