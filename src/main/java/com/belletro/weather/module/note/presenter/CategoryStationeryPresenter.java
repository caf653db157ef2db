/*
 * Loads one page of a stationery category from the note sync service and passes it to
 * CategoryStationeryActivity, marking items already personalized on this device. showStationeries
 * does its local lookups on an io thread and appends the result on the main thread.
 * applyStationery checks an item's files and records its use before updating that item's position
 * in the view. Every subscription goes through addDisposable.
 */
package com.belletro.weather.module.note.presenter;

import android.text.TextUtils;

import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.module.note.data.StationeryRepository;
import com.belletro.weather.module.note.c.StationeryFileHelper;
import com.belletro.weather.module.note.ui.CategoryStationeryActivity;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CategoryStationeryPresenter extends BasePresenter<CategoryStationeryActivity> {

    private StationeryRepository stationeryStore = new StationeryRepository();

    /**
     * A failed request shows the load error; a response that is not OK is only logged, and neither
     * appends nor shows an error.
     */
    public void loadByCategory(int tab, int page, int size) {
        addDisposable(ApiServiceFactory.getNoteSyncService()
                .getStationeriesByCategory(tab, page, size)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<Stationery>>>() {

                    @Override
                    public void accept(Result<List<Stationery>> listResult) throws Exception {
                        LogUtil.debug("loadStationeryByCategory success");
                        if (listResult.isOk()) {
                            LogUtil.debug("loadStationeryByCategory size " + listResult.getData().size());
                            showStationeries(listResult.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.debug("loadStationeryByCategory error");
                        getView().showLoadError();
                    }
                }));
    }

    /**
     * Keeps every item but marks one personalized only if it has a user record, its files exist
     * locally, and the repository still finds it. The cheap record lookup comes first, so items
     * without a record never touch the files.
     */
    public void showStationeries(final List<Stationery> stationeries) {
        addDisposable(Observable.create(new ObservableOnSubscribe<List<Stationery>>() {

            @Override
            public void subscribe(ObservableEmitter<List<Stationery>> emitter) throws Exception {

                List<Stationery> sts = new ArrayList<>();
                for (Stationery stationery : stationeries) {
                    String id = stationery.getId();
                    if (stationeryStore.findUserRecord(id) != null) {
                        //本地存在缓存的文件
                        if (StationeryFileHelper.hasLocalFiles(stationery)) {
                            if (stationeryStore.findStationery(id) != null) {
                                stationery.setPersonalized(true);
                            }
                        }
                    }
                    sts.add(stationery);
                }
                // An empty page becomes an error, so the view shows the load error instead of
                // appending nothing.
                if (sts.size() > 0) {
                    emitter.onNext(sts);
                } else {
                    emitter.onError(new Throwable());
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Stationery>>() {
                    @Override
                    public void accept(List<Stationery> stationeries) throws Exception {
                        getView().appendStationeries(stationeries);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().showLoadError();
                    }
                }));
    }

    /**
     * Emits nothing if the id is empty, the files are missing, or useStationery returns false. In
     * those cases the view is neither updated nor told about an error.
     */
    public void applyStationery(final Stationery stationery, final int position) {
        addDisposable(Observable.create(new ObservableOnSubscribe<Stationery>() {
            @Override
            public void subscribe(ObservableEmitter<Stationery> emitter) throws Exception {
                if (TextUtils.isEmpty(stationery.getId())) {
                    return;
                }
                if (StationeryFileHelper.hasLocalFiles(stationery)) {
                    if (stationeryStore.useStationery(stationery)) {
                        emitter.onNext(stationery);
                    }
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Stationery>() {
                    @Override
                    public void accept(Stationery stationery) throws Exception {
                        // The position given by the caller is passed back, so the view updates the
                        // row that was chosen.
                        getView().updateStationery(stationery, position);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.debug("applyStationery error");
                    }
                }));
    }
}
