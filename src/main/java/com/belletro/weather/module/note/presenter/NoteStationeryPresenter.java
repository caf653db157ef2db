/*
 * Loads, applies and deletes note stationery for a NoteStationeryWeaFragment, combining network
 * calls with the local StationeryRepository and StationeryFileHelper checks. Online categories go
 * straight to the view. The full stationery list first passes through markLocalStationeries, which
 * flags entries already present on the device before appendStationeries is called. Background
 * steps run on the io scheduler and reach the view on the main thread. A successful delete makes
 * the view reload through loadData.
 */
package com.belletro.weather.module.note.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.data.NoteCallbacks;
import com.belletro.weather.module.note.data.NoteStationeryCategory;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.module.note.data.StationeryRepository;
import com.belletro.weather.module.note.ui.NoteStationeryWeaFragment;
import com.belletro.weather.module.note.c.StationeryFileHelper;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

public class NoteStationeryPresenter extends BasePresenter<NoteStationeryWeaFragment> {
    /**
     * Log tag, used only by the failure path of deleteStationery.
     */
    private static final String TAG = NoteStationeryPresenter.class.getSimpleName();
    /**
     * A single repository instance is shared by each method here, including the io-thread work in
     * applyStationery and markLocalStationeries.
     */
    private StationeryRepository stationeryRepository = new StationeryRepository();

    public void loadOnlineCategories(int page, int limit) {
        // page and limit are passed to getStationeryCategories as given. A result that is not ok
        // is logged and appends nothing, while a thrown error shows the load error.
        addDisposable(ApiServiceFactory.getNoteSyncService().getStationeryCategories(page, limit)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<NoteStationeryCategory>>>() {
                    @Override
                    public void accept(Result<List<NoteStationeryCategory>> result) throws Exception {
                        handleResult(result);
                    }

                    public void handleResult(Result<List<NoteStationeryCategory>> result) throws Exception {
                        LogUtil.debug("load note bg NoteStationeryCategory success");
                        if (result.isOk()) {
                            LogUtil.debug("load online NoteStationeryCategory size " + result.getData().size());
                            getView().appendCategories(result.getData());
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.debug("load note bg NoteStationeryCategory error");
                        getView().showLoadError();
                    }
                }));
    }

    public void loadAllStationeries(int page, int pagesize) {
        // Unlike the category load, an ok result is not shown directly. This main-thread consumer
        // starts markLocalStationeries, which adds a second disposable.
        addDisposable(ApiServiceFactory.getNoteSyncService().getStationeries(page, pagesize)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<Stationery>>>() {
                    @Override
                    public void accept(Result<List<Stationery>> result) throws Exception {
                        handleResult(result);
                    }

                    public void handleResult(Result<List<Stationery>> result) throws Exception {
                        LogUtil.debug("load All Stationery success");
                        if (result.isOk()) {
                            LogUtil.debug("load All Stationery size " + result.getData().size());
                            markLocalStationeries(result.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.debug("loadAllStationeries error");
                        getView().showLoadError();
                    }
                }));
    }

    public void applyStationery(final Stationery stationery, final int position) {
        addDisposable(Observable.create(new ObservableOnSubscribe<Stationery>() {
            @Override
            public void subscribe(ObservableEmitter<Stationery> oe) throws Exception {
                // All three checks must pass, in this order, before anything is emitted: a
                // non-empty id, local files for it, and useStationery returning true. The checks
                // short-circuit, so useStationery runs only when the first two hold. If any check
                // fails, nothing is emitted and updateStationery is not called.
                if (!TextUtils.isEmpty(stationery.getId()) && StationeryFileHelper.hasLocalFiles(stationery) && stationeryRepository.useStationery(stationery)) {
                    oe.onNext(stationery);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Stationery>() {
                    @Override
                    public void accept(Stationery Stationery) throws Exception {
                        handleStationery(Stationery);
                    }

                    public void handleStationery(Stationery stationery) throws Exception {
                        // position is the captured argument of applyStationery, so the view
                        // updates the same slot the caller named.
                        getView().updateStationery(stationery, position);
                    }
                }));
    }

    public void loadLocalStationeries() {
        // A successful load appends the user's stationeries. A failure shows the manager's empty
        // state rather than a load error.
        addDisposable(stationeryRepository.loadAvailableStationeries(new NoteCallbacks.ListCallback<Stationery>() {
            @Override
            public void onSuccess(List<Stationery> result) {
                getView().appendMyStationeries(result);
            }

            @Override
            public void onFailure() {
                getView().showManagerEmpty();
            }
        }));
    }

    public void deleteStationery(String id) {
        // After a successful delete the view reloads its data. A failure is only logged under this
        // class's tag.
        addDisposable(stationeryRepository.deleteUserStationery(id, new NoteCallbacks.SaveCallback() {
            @Override
            public void onSuccess() {
                getView().loadData();
            }

            @Override
            public void onFailure() {
                Log.d(TAG, "delete stationery fail");
            }
        }));
    }

    public void markLocalStationeries(final List<Stationery> stationeries) {
        addDisposable(Observable.create(new ObservableOnSubscribe<List<Stationery>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Stationery>> oe) throws Exception {
                List<Stationery> localStationeries = new ArrayList<>();
                // Each entry is kept in the output in its original order. An entry is flagged
                // personalized only when a user record, local files and a stored stationery all
                // exist for its id. For example, an id with files on disk but no user record stays
                // unflagged.
                for (Stationery s : stationeries) {
                    String sid = s.getId();
                    if (stationeryRepository.findUserRecord(sid) != null
                            && StationeryFileHelper.hasLocalFiles(s)
                            && stationeryRepository.findStationery(sid) != null) {
                        s.setPersonalized(true);
                    }
                    localStationeries.add(s);
                }
                if (localStationeries.size() >= 0) {
                    oe.onNext(localStationeries);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Stationery>>() {
                    @Override
                    public void accept(List<Stationery> Stationery) throws Exception {
                        handleStationeries(Stationery);
                    }

                    public void handleStationeries(List<Stationery> localStationeries) throws Exception {
                        getView().appendStationeries(localStationeries);
                    }
                }, new Consumer<Throwable>() {
                    // An exception thrown by a repository or file check inside the loop arrives
                    // here and shows the load error.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().showLoadError();
                    }
                }));
    }

}
