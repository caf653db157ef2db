/*
 * Loads pages of stationery from the sync service, either all of them or by category, and marks
 * which ones the user already has. Both loaders pass the list from an OK result to markDownloaded.
 * markDownloaded runs its repository and file checks on the io scheduler, then hands the whole
 * list, marked or not, to the view's appendStationeries on the main thread. Load errors are only
 * logged.
 */
package com.belletro.weather.module.note.presenter;

import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.c.StationeryFileHelper;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.module.note.data.StationeryRepository;
import com.belletro.weather.module.note.ui.StationeryPreviewWeaActivity;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class StationeryPresenter extends BasePresenter<StationeryPreviewWeaActivity> {

    private static final String TAG = StationeryPresenter.class.getSimpleName();

    /**
     * Local source of user records and stored stationery, consulted by markDownloaded.
     */
    private StationeryRepository stationeryRepository = new StationeryRepository();

    /**
     * A non-OK result is dropped after the first log line, so the view gets nothing for that page.
     */
    public void loadAllStationeries(int pageNo, int pageSize) {
        //加载所有便签并标记
        addDisposable(
                ApiServiceFactory.getNoteSyncService()
                        .getStationeries(pageNo, pageSize)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<List<Stationery>>>() {

                            @Override
                            public void accept(Result<List<Stationery>> listResult) throws Exception {
                                handleResult(listResult);
                            }

                            public void handleResult(Result<List<Stationery>> result) throws Exception {
                                LogUtil.debug("load All Stationery success");
                                if (result.isOk()) {
                                    LogUtil.debug("load All Stationery size " + result.getData().size());
                                    markDownloaded(result.getData());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtil.debug("loadAllStationeries error");
                            }
                        })
        );
    }

    /**
     * Public, so callers may mark a list they already hold. The Stationery objects in the list are
     * changed in place.
     */
    public void markDownloaded(final List<Stationery> stationeries) {
        //标记已下载的便签
        addDisposable(
                Observable.create(new ObservableOnSubscribe<List<Stationery>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<Stationery>> emitter) throws Exception {
                        List<Stationery> markedList = new ArrayList<>();
                        for (Stationery stationery : stationeries) {
                            String id = stationery.getId();
                            // A stationery counts as downloaded only if a user record exists for
                            // its id, its files are on disk and the repository has its entry. For
                            // example, files present but no user record leaves personalized unset.
                            // All three lookups run on the io thread.
                            if (stationeryRepository.findUserRecord(id) != null &&
                                    StationeryFileHelper.hasLocalFiles(stationery) &&
                                    stationeryRepository.findStationery(id) != null) {
                                stationery.setPersonalized(true);
                            }
                            // Every item is kept, marked or not, so the list keeps the server's
                            // order and size.
                            markedList.add(stationery);
                        }
                        // An empty page is still emitted and appended.
                        if (markedList.size() >= 0) {
                            emitter.onNext(markedList);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<Stationery>>() {
                            @Override
                            public void accept(List<Stationery> stationeries) throws Exception {
                                onMarked(stationeries);
                            }

                            public void onMarked(List<Stationery> markedList) throws Exception {
                                getView().appendStationeries(markedList);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        })
        );
    }

    /**
     * Same flow as loadAllStationeries, with the server filtering by categoryId.
     */
    public void loadStationeryByCategory(int categoryId, int pageNo, int pageSize) {
        //按分类加载便签并标记
        addDisposable(
                ApiServiceFactory.getNoteSyncService()
                        .getStationeriesByCategory(categoryId, pageNo, pageSize)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<List<Stationery>>>() {

                            @Override
                            public void accept(Result<List<Stationery>> listResult) throws Exception {
                                handleResult(listResult);
                            }

                            public void handleResult(Result<List<Stationery>> result) throws Exception {
                                LogUtil.debug("loadStationeryByCategory success");
                                if (result.isOk()) {
                                    LogUtil.debug("loadStationeryByCategory size " + result.getData().size());
                                    markDownloaded(result.getData());
                                }
                            }

                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtil.debug("loadStationeryByCategory error");
                            }
                        })
        );
    }
}
