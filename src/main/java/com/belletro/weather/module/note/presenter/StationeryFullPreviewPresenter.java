/*
 * Applies a stationery on a background thread and tells the full-preview fragment which page it
 * belongs to. showStationeryAt checks, in order, that the stationery has an id, that its files are
 * present locally and that StationeryRepository.useStationery returns true. Only when all three
 * hold is it emitted to the main thread, where the fragment gets it together with the original
 * position.
 */
package com.belletro.weather.module.note.presenter;

import android.text.TextUtils;

import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.c.StationeryFileHelper;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.module.note.data.StationeryRepository;
import com.belletro.weather.module.note.ui.StationeryFullPreviewFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class StationeryFullPreviewPresenter extends BasePresenter<StationeryFullPreviewFragment> {

    private StationeryRepository stationeryRepository = new StationeryRepository();

    /**
     * position plays no part in the checks; it is captured only so the callback can report the
     * page. A false at any step ends with neither callback invoked, so the fragment is not told.
     */
    public void showStationeryAt(final Stationery stationery, final int position) {
        addDisposable(
                Observable.create(new ObservableOnSubscribe<Stationery>() {
                    @Override
                    public void subscribe(ObservableEmitter<Stationery> emitter) throws Exception {
                        // A null or empty id stops here, before any file or repository access.
                        if (!TextUtils.isEmpty(stationery.getId())) {
                            if (StationeryFileHelper.hasLocalFiles(stationery)) {
                                if (stationeryRepository.useStationery(stationery)) {
                                    emitter.onNext(stationery);
                                }
                            }
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Stationery>() {
                            @Override
                            public void accept(Stationery stationery) throws Exception {
                                onStationery(stationery);
                            }

                            public void onStationery(Stationery stationeries) throws Exception {
                                getView().onStationeryDownloaded(stationeries, position);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Nothing is emitted to the view when applying the stationery fails.
                            }
                        })
        );
    }

}
