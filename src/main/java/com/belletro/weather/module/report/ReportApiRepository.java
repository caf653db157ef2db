/*
 * Uploads news reports: each submitted report is first stored in the local report table, then the
 * whole table is sent to the news service, and the sent rows are deleted once the server answers
 * ok. A single shared instance holds the in-flight flag, the highest uploaded id and the tracked
 * subscriptions, so only one upload chain runs at a time. After an ok upload, further uploads wait
 * one minute; reports submitted meanwhile stay in the table until a later call uploads them.
 */
package com.belletro.weather.module.report;

import android.util.Log;

import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.GsonUtils;
import com.belletro.weather.util.Prefs;
import com.alvonix.calendar.bean.NewsReportData;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import java.util.List;

public class ReportApiRepository {

    private Long lastReportId;
    /**
     * Highest id in the batch built by uploadReports, read by the success step to bound the
     * delete; written on the io thread.
     */
    private int uploadedUpToId;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes it a single instance.
     */
    private static final class SingletonHolder {
        private static final ReportApiRepository INSTANCE = new ReportApiRepository();
    }

    public static ReportApiRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * True from the start of an upload chain until doFinally runs, whether the chain ends in
     * success, error or dispose.
     */
    boolean reporting = false;

    public void submitReport(NewsReportData data) {

        // Calls made while an upload is in flight only save the report for a later upload. The
        // flag is not synchronized, and doFinally resets it on the main thread.
        if (reporting) {
            // Only the save is wanted on this path; the emitted id is discarded.
            saveReportAndEmitId(data)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long reportId) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.d("ReportApiRepository", "report save failed");
                        }
                    });
            return;
        }

        reporting = true;

        // Chain on the io thread: save the row, stop if the one-minute window after the last ok
        // upload is still open, upload the whole table, and keep only an ok result.
        Disposable disposable = saveReportAndEmitId(data)
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long reportId) throws Exception {
                        // The default of 0 makes the first call ever count as expired. Example: an
                        // ok upload at T stores T+60000; a call at T+30000 is filtered out, the
                        // stream emits nothing, firstOrError fails with NoSuchElementException and
                        // "report failed" is logged, yet the row stays saved for a later upload.
                        long cacheTime = Prefs.getLong("report_cache_key", 0);
                        boolean isExpire = System.currentTimeMillis() > cacheTime;
                        Log.d("ReportApiRepository", "BannerApiRepository : id= " + reportId + ", cacheTime : " + cacheTime + ", currentTime : " + System.currentTimeMillis() + ", isExpire :" + isExpire);
                        return isExpire;
                    }
                }).doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long reportId) throws Exception {
                        lastReportId = reportId;
                    }
                }).flatMap(new Function<Long, Publisher<Result>>() {
                    @Override
                    public Publisher<Result> apply(Long reportId) throws Exception {
                        // Runs for any id, including 0 from a failed save or null data, since the
                        // upload sends the whole table rather than the new row.
                        return uploadReports(reportId);
                    }
                }).filter(new Predicate<Result>() {
                    @Override
                    public boolean test(Result result) throws Exception {
                        // A result that is not ok is dropped, leaving firstOrError with no item,
                        // so the chain ends in the error consumer and no rows are deleted.
                        return result.isOk();
                    }
                }).doOnNext(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        // no further upload for the next minute
                        long cacheTime = System.currentTimeMillis() + 60000L;
                        Prefs.put("report_cache_key", cacheTime);
                        // Rows are cleared only after an ok result, never on failure, and only
                        // those sent: a row saved during the upload waits for the next one.
                        ReportDatabase.clearReports(uploadedUpToId);
                    }
                })
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        reporting = false;
                    }
                })
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        Log.d("ReportApiRepository", "report success");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d("ReportApiRepository", "report failed");
                    }
                });

        // Tracked so destroy can dispose the chain; disposing also triggers doFinally, which
        // clears the reporting flag.
        disposables.add(disposable);
    }

    /** Cancels the uploads in flight (the home screen goes away). */
    public void destroy() {
        // clear disposes every tracked chain but leaves the container usable, so later
        // submitReport calls still work.
        disposables.clear();
    }

    private Flowable<Long> saveReportAndEmitId(final NewsReportData data) {
        return Flowable.create(new FlowableOnSubscribe<Long>() {
            @Override
            public void subscribe(FlowableEmitter<Long> e) throws Exception {
                // Stays 0 when data is null or the save returns false; otherwise the id is read
                // from data after save has assigned it.
                long reportId = 0;
                if (data != null) {
                    boolean result = ReportDatabase.saveReport(data);
                    if (result) {
                        reportId = data.id;
                    }
                }
                e.onNext(reportId);
                e.onComplete();
            }
        }, BackpressureStrategy.MISSING);
    }

    /**
     * note : 无论ID是否更新，均需要上传.
     *
     * @param reportId reports到数据库的ID.
     * @return server result.
     */
    private Flowable<Result> uploadReports(Long reportId) {
        // Loads every stored row, not only the new one; an empty table still leads to an upload
        // call.
        List<NewsReportData> reports = ReportDatabase.loadReports();
        // The largest id sent marks the rows an ok result clears; loadReports gives no order.
        uploadedUpToId = 0;
        for (NewsReportData report : reports) {
            // Example: ids 3, 7 and 5 give 7, so an ok result deletes ids up to 7, while a row
            // with id 8 saved during the upload remains.
            uploadedUpToId = Math.max(uploadedUpToId, report.id);
        }
        String reportsStr = GsonUtils.toString(reports);
        // Sends the session token with the serialized list; flatMap subscribes to the returned
        // Flowable.
        return ApiServiceFactory.getNewsService().reportNews(SessionManager.getToken(), reportsStr);
    }

}
