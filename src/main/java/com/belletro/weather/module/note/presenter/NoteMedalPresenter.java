/*
 * Supplies medal lists to a NoteMedalWeaFragment from two sources: the note sync service for the
 * signed-in user, and the app's own resource arrays. Both paths build the list on the io scheduler
 * and call updateMedals on the main thread. The flag is false for server data and true for the
 * locally built list.
 */
package com.belletro.weather.module.note.presenter;

import android.content.Context;
import android.content.res.TypedArray;

import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.data.MedalBean;
import com.belletro.weather.module.note.data.NoteStore;
import com.belletro.weather.module.note.ui.NoteMedalWeaFragment;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

public class NoteMedalPresenter extends BasePresenter<NoteMedalWeaFragment> {

    NoteStore noteRepository = new NoteStore();

    public void loadMedals(final int flows) {
        // The token, the flows value and the package name go to getMedals. Only an ok result
        // updates the view, and a thrown error leaves the view untouched.
        addDisposable(ApiServiceFactory.getNoteSyncService().getMedals(SessionManager.getToken(), flows, AppUtil.getPackageName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<MedalBean>>>() {
                    @Override
                    public void accept(Result<List<MedalBean>> result) throws Exception {
                        handleResult(result);
                    }

                    public void handleResult(Result<List<MedalBean>> result) throws Exception {
                        if (result.isOk()) {
                            getView().updateMedals(result.getData(), false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // a failed request is ignored
                    }
                }));
    }

    public void loadMedalsLocal(final Context context) {
        // The four arrays are read on the calling thread before subscribing, and the Observable
        // body uses only the captured values.
        final String[] main = context.getResources().getStringArray(R.array.note_medal_entries);
        final String[] sub = context.getResources().getStringArray(R.array.note_medal_rule_entries);
        final TypedArray icon = context.getResources().obtainTypedArray(R.array.note_medal_not_obtain);
        final TypedArray dark = context.getResources().obtainTypedArray(R.array.note_medal_dark);
        addDisposable(Observable.create(new ObservableOnSubscribe<List<MedalBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MedalBean>> oe) throws Exception {
                List<MedalBean> medals = new ArrayList<>();
                // Entry 0 of the two string arrays is skipped, while the typed arrays start at 0.
                // With 5 strings in main, this builds 4 medals with ids 1 to 4, names main[1..4]
                // and icons icon[0..3]. sub must be at least as long as main, and a missing icon
                // falls back to resource id 0.
                for (int i = 0; i < main.length - 1; i++) {
                    medals.add(new MedalBean((i + 1), main[i + 1], sub[i + 1],
                            icon.getResourceId(i, 0),
                            dark.getResourceId(i, 0)));
                }
                // The typed arrays are recycled once the list is built, so they must not be read
                // again after this point.
                icon.recycle();
                dark.recycle();
                oe.onNext(medals);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MedalBean>>() {
                    @Override
                    public void accept(List<MedalBean> result) throws Exception {
                        handleMedals(result);

                    }

                    public void handleMedals(List<MedalBean> result) throws Exception {
                        getView().updateMedals(result, true);
                    }
                }));
    }
}
