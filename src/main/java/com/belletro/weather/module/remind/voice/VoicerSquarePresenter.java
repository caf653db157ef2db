/*
 * Fetches the speaker list for the voice square screen and hands it to the attached
 * VoicerSquareWeaActivity. loadVoices runs the request on an io thread, stores the whole answer
 * with Prefs, and delivers only the cloud list on the main thread. The view is looked up again
 * when the result arrives, so a screen that has gone away gets nothing.
 */
package com.belletro.weather.module.remind.voice;

import com.alvonix.calendar.module.remind.voice.VoiceSquareEntity;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the voice square (the speakers an event can be read out with) for VoicerSquareWeaActivity,
 * and keeps the last answer under "square_voice" as the note screens do.
 */
public class VoicerSquarePresenter extends BasePresenter<VoicerSquareWeaActivity> {

    /**
     * The subscription is passed to addDisposable of BasePresenter. A network failure, and any
     * exception thrown inside map, both end in showError.
     */
    public void loadVoices() {
        addDisposable(ApiServiceFactory.getNoteCategoryService()
                .getVoiceSquare()
                .subscribeOn(Schedulers.io())
                .map(new Function<Result<VoiceSquareEntity>, List<VoiceSquareEntity.CloudBean>>() {
                    @Override
                    public List<VoiceSquareEntity.CloudBean> apply(Result<VoiceSquareEntity> result) {
                        // The whole Result is unwrapped without reading its errno, so an answer
                        // with no data is handled by the empty-list branch below.
                        VoiceSquareEntity entity = result.getData();
                        // A missing entity or a missing cloud list gives the view an empty list.
                        // In that case nothing is written to "square_voice", so the earlier stored
                        // answer stays.
                        if (entity == null || entity.getCloud() == null) {
                            return new ArrayList<>();
                        }
                        // This write runs on the io thread inside map, before the list is handed
                        // to the main thread.
                        Prefs.putObject("square_voice", entity);
                        return entity.getCloud();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<VoiceSquareEntity.CloudBean>>() {
                    @Override
                    public void accept(List<VoiceSquareEntity.CloudBean> cloudBeans) {
                        // The screen may have detached while the request ran, so both callbacks
                        // check for a view first.
                        if (getView() != null) {
                            getView().showVoices(cloudBeans);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().showError();
                        }
                    }
                }));
    }
}
