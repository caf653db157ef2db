/*
 * Loads festival lists and convention data from the festival network service and hands them to the
 * ConventionWeaActivity view. Each request is a reactive chain that runs on an I/O thread,
 * delivers on the Android main thread and is registered with addDisposable from the base
 * presenter. Only responses where isOk() is true and the data is non-null pass the filter. The
 * first passing response, or an error, ends the chain.
 */
package com.belletro.weather.module.calendar.festival;

import com.belletro.weather.data.Festival;
import com.belletro.weather.data.festival.ConventionList;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ConventionPresenter extends BasePresenter<ConventionWeaActivity>{
    /**
     * 查询节假日列表
     */
    public void loadFestivals(long timeMillis) {
        // The query starts one day after the given instant, so a time at noon on the 31st becomes
        // noon on the 1st of the next month, because Calendar.add rolls the month over.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        // The second argument to getFestivals is passed through unchanged; filter plus
        // firstOrError turns a stream with no passing response into a NoSuchElementException for
        // the error consumer.
        addDisposable(ApiServiceFactory.getFestivalService()
                .getFestivals(calendar.getTimeInMillis(), 20)
                .filter(new Predicate<Result<List<Festival>>>() {
                    @Override
                    public boolean test(Result<List<Festival>> result) throws Exception {
                        return result.isOk() && result.getData() != null;
                    }
                })
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<Festival>>>() {
                    @Override
                    public void accept(Result<List<Festival>> result) throws Exception {
                        List<Festival> data = result.getData();
                        getView().setFestivals(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure, including no passing response, shows an empty list, so the
                        // view never keeps a stale festival list after a failed query.
                        getView().setFestivals(Collections.<Festival>emptyList());
                    }
                }));
    }

    public void loadConventions() {
        // Same chain shape as loadFestivals, but one ConventionList result feeds three separate
        // view setters.
        addDisposable(ApiServiceFactory.getFestivalService()
                .getConventionList()
                .filter(new Predicate<Result<ConventionList>>() {
                    @Override
                    public boolean test(Result<ConventionList> result) throws Exception {
                        return result.isOk() && result.getData() != null;
                    }
                })
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<ConventionList>>() {
                    @Override
                    public void accept(Result<ConventionList> result) throws Exception {
                        ConventionList data = result.getData();
                        // The three setters run in this order, all on the main thread, from the
                        // same ConventionList instance.
                        getView().setConventions(data.conventions);
                        getView().setTaboos(data.taboos);
                        getView().setAreaConventions(data.areaConventions);
                    }
                }, new Consumer<Throwable>() {
                    // Errors are swallowed here, so on failure the view keeps whatever
                    // conventions, taboos and area conventions it already shows.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }
}
