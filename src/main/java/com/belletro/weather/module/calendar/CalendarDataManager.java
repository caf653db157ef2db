/*
 * Gathers the calendar screen's background loads in one shared instance: holidays, a month's
 * almanac, jokes, a city's traffic restrictions and saving a traffic reminder. Each load is an
 * RxJava chain that does its network or database work on the io scheduler. Every load except the
 * almanac hands its result to the main thread; the almanac load stays on io to write through the
 * content provider. Results are kept in fields read back by getters, or delivered through a
 * callback, a listener or an EventBus event. Every subscription joins one CompositeDisposable, so
 * flush or clear stops all pending loads at once.
 */
package com.belletro.weather.module.calendar;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.belletro.weather.App;
import com.belletro.weather.bean.LaughArticle;
import com.belletro.weather.data.store.HolidayStore;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.calendar.almanac.AlmanacDay;
import com.belletro.weather.module.calendar.month.MCalendar;
import com.belletro.weather.module.calendar.month.CalendarUtil;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.network.ResultConsumer;
import com.belletro.weather.provider.CalendarUris;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Holiday;
import com.alvonix.calendar.bean.TrafficRestriction;
import com.alvonix.calendar.bean.TrafficRestrictionInfo;
import com.alvonix.calendar.data.Event;
import com.alvonix.calendar.events.LoadStateEvent;
import com.alvonix.calendar.module.calendar.TrafficDataListener;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.data.store.EventStore;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

/**
 * 一个界面内使用的数据加载统一在这里初始化
 * 操作UI由具体页面进行
 */
public class CalendarDataManager {
    private static final String TAG = CalendarDataManager.class.getSimpleName();

    public static String[] PROBE_URLS = new String[]{
            "http://www.baidu.com",
            "http://www.taobao.com",
            "http://www.ntsc.ac.cn"
    };

    //节假日
    private List<MCalendar> calendarDays;

    //笑话
    private ArrayList<LaughArticle.Article> jokeArticles;

    /**
     * Holds every load's subscription until flush empties it.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Sends a broadcast limited to this app's own package each time an instance is built; through
     * getInstance that happens once.
     */
    public CalendarDataManager() {
        Intent intent = new Intent();
        intent.setAction("com.eldeno.starclock.INIT_PROCESS");
        intent.setPackage(App.instance.getPackageName());
        App.instance.sendBroadcast(intent);
    }

    /**
     * The JVM initializes the holder class on the first call here, so the shared instance and its
     * constructor's broadcast come into being lazily and only once through this path.
     */
    public static CalendarDataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Chooses the source by isHolidayNeedUpdate: a stale copy is fetched from the server and
     * replaces the stored table, otherwise the stored holidays are read locally. Both paths end
     * the same way, storing the marked days in calendarDays on the main thread and then calling
     * the callback with 0; a null callback only skips that notice. Errors are printed and leave
     * calendarDays unchanged.
     */
    public void loadHolidays(final IntCallback callback) {
        final Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH) + 1;
        if (isHolidayNeedUpdate()) {
            Disposable d = ApiServiceFactory.getHolidayService()
                    .getHoliday("calendar")
                    .filter(new Predicate<Result<List<Holiday>>>() {
                        @Override
                        public boolean test(Result<List<Holiday>> result) throws Exception {
                            // Only an ok result carrying data passes; anything else ends the chain
                            // without emitting, so calendarDays and the stored timestamp stay as
                            // they were and the callback is not called.
                            return result.isOk() && result.getData() != null;
                        }
                    })
                    .doOnNext(new ResultConsumer<List<Holiday>>() {
                        @Override
                        public void onSuccess(List<Holiday> data) {
                            persistHolidays(data);
                        }

                        // Runs on the io thread, since doOnNext sits before observeOn, so the
                        // database work stays off the main thread.
                        void persistHolidays(List<Holiday> holidays) {
                            // The timestamp is stored only after the delete and save succeed, so
                            // a failed save leaves isHolidayNeedUpdate true and the next load
                            // fetches again.

                            LitePal.deleteAll(Holiday.class);
                            CalendarUtil.clearCache();

                            HolidayStore.saveHolidays(holidays);
                            Prefs.putLong("holiday_version", new Date().getTime());
                        }
                    })
                    .map(new Function<Result<List<Holiday>>, List<MCalendar>>() {
                        @Override
                        public List<MCalendar> apply(Result<List<Holiday>> listResult) throws Exception {
                            return extractMarkedDays(listResult);
                        }

                        // Every fetched holiday is mapped, whatever its year; the stored path
                        // below keeps only the current year and the adjoining month.
                        List<MCalendar> extractMarkedDays(Result<List<Holiday>> result) {
                            return toMarkedDays(result.getData());
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<MCalendar>>() {
                        @Override
                        public void accept(List<MCalendar> mCalendars) throws Exception {
                            onHolidaysReady(mCalendars);
                        }

                        void onHolidaysReady(List<MCalendar> mCalendars) throws Exception {
                            calendarDays = mCalendars;
                            if (callback != null) {
                                callback.onPositionSelected(0);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
            mCompositeDisposable.add(d);
        } else {
            // Reads the stored holidays on the io thread and keeps those near the current date
            // before handing them to CalendarUtil and the mapper.
            Disposable d = Flowable
                    .create(new FlowableOnSubscribe<List<Holiday>>() {
                        @Override
                        public void subscribe(FlowableEmitter<List<Holiday>> emitter) {
                            List<Holiday> holidays = HolidayStore.loadAllHolidays();
                            List<Holiday> groupedHolidays = new ArrayList<>();
                            // Keeps every holiday of the current year, plus December of last year
                            // when it is January, or January of next year when it is December. For
                            // year Y in month 1, a holiday of Y-1 month 12 is kept while Y-1 month
                            // 11 is dropped; in month 6 only year Y survives.
                            for (Holiday holiday : holidays) {
                                int hYear = holiday.getYear();
                                int hMonth = holiday.getMonth();
                                if (year == hYear) {
                                    groupedHolidays.add(holiday);
                                } else if (month == 1) {
                                    if (year - 1 == hYear && hMonth == 12) {
                                        groupedHolidays.add(holiday);
                                    }
                                } else if (month == 12) {
                                    if (year + 1 == hYear && hMonth == 1) {
                                        groupedHolidays.add(holiday);
                                    }
                                }
                            }
                            // Emits exactly one list and completes, so MISSING backpressure needs
                            // no buffer.
                            emitter.onNext(groupedHolidays);
                            emitter.onComplete();
                        }
                    }, BackpressureStrategy.MISSING)
                    .doOnNext(new Consumer<List<Holiday>>() {
                        @Override
                        public void accept(List<Holiday> holidays) throws Exception {
                            onHolidaysLoaded(holidays);
                        }

                        // Clears CalendarUtil's cache before setHolidays so the filtered list
                        // replaces what was there; this runs on the io thread, before observeOn.
                        void onHolidaysLoaded(List<Holiday> holidays) {
                            CalendarUtil.clearCache();

                            CalendarUtil.setHolidays(holidays);
                        }
                    })
                    .map(new Function<List<Holiday>, List<MCalendar>>() {
                        @Override
                        public List<MCalendar> apply(List<Holiday> holidays) throws Exception {
                            return extractMarkedDays(holidays);
                        }

                        List<MCalendar> extractMarkedDays(List<Holiday> holidays) {
                            return toMarkedDays(holidays);
                        }

                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<MCalendar>>() {
                        @Override
                        public void accept(List<MCalendar> mCalendars) throws Exception {
                            onHolidaysReady(mCalendars);
                        }

                        void onHolidaysReady(List<MCalendar> mCalendars) throws Exception {
                            calendarDays = mCalendars;
                            if (callback != null) {
                                callback.onPositionSelected(0);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
            mCompositeDisposable.add(d);
        }
    }

    /**
     * True when the stored fetch time plus seven days (604,800,000 ms, within int range) is
     * earlier than now. With no stored time the default 0 makes it true, so the first load always
     * fetches; a fetch at time T is reused until T + 604,800,000.
     */
    private boolean isHolidayNeedUpdate() {
        return Prefs.getLong("holiday_version", 0) + 7 * 24 * 60 * 60 * 1000 < new Date().getTime();
    }

    /**
     * Turns holidays into marked days: icon 1 gets the rest label and schema type 1, icon 2 gets
     * the work label and type 2, and any other icon is skipped, so the result can be shorter than
     * the input. An empty input gives an empty list.
     */
    private List<MCalendar> toMarkedDays(List<Holiday> holidays) {
        List<MCalendar> markedDays = new ArrayList<>();
        for (Holiday holiday : holidays) {
            if (holiday.getIcon() == 1) { //1：休 2：班
                MCalendar holidayDay = new MCalendar();
                holidayDay.setYear(holiday.getYear());
                holidayDay.setMonth(holiday.getMonth());
                holidayDay.setDay(holiday.getDay());
                holidayDay.setSchemeColor(-1);
                holidayDay.setScheme(App.instance.getString(R.string.rest));
                holidayDay.setSchemaType(1);

                markedDays.add(holidayDay);
            } else if (holiday.getIcon() == 2) {
                MCalendar holidayDay = new MCalendar();
                holidayDay.setYear(holiday.getYear());
                holidayDay.setMonth(holiday.getMonth());
                holidayDay.setDay(holiday.getDay());
                holidayDay.setSchemeColor(-1);
                holidayDay.setScheme(App.instance.getString(R.string.work));
                holidayDay.setSchemaType(2);

                markedDays.add(holidayDay);
            }
        }
        return markedDays;
    }

    /**
     * Fetches the almanac of the month containing the given date, or of today's month when null,
     * and writes it through the content provider; nothing is returned to the caller. The null
     * default is formatted as yyyy-M-d without zero padding, the form handed to
     * DateUtil.getMonthRange.
     */
    public void loadAlmanac(String theFirstDayOfAMonth) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d");
        String today = formatter.format(calendar.getTime());
        if (theFirstDayOfAMonth == null) {
            theFirstDayOfAMonth = today;
        }
        final String monthRange = DateUtil.getMonthRange(theFirstDayOfAMonth);
        Disposable d = ApiServiceFactory.getAlmanacService()
                .getAlmanacDays(monthRange, SessionManager.getToken(), AppUtil.getVersionCode(App.instance), 2)
                .filter(new Predicate<Result<List<AlmanacDay>>>() {
                    @Override
                    public boolean test(Result<List<AlmanacDay>> result) throws Exception {
                        // Only ok results with data pass; firstOrError then takes the first of
                        // them, and if none arrives the error consumer receives a
                        // NoSuchElementException and prints it.
                        return result.isOk() && result.getData() != null;
                    }
                })
                .firstOrError()
                .map(new Function<Result<List<AlmanacDay>>, List<AlmanacDay>>() {
                    @Override
                    public List<AlmanacDay> apply(Result<List<AlmanacDay>> recordList) throws Exception {
                        return extractData(recordList);
                    }

                    List<AlmanacDay> extractData(Result<List<AlmanacDay>> records) {
                        return records.getData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<List<AlmanacDay>>() {
                    @Override
                    public void accept(List<AlmanacDay> almanacDays) throws Exception {
                        saveAlmanac(almanacDays);
                    }

                    // Runs on the io thread, as the chain observes on io, so the provider batch
                    // stays off the main thread. Each day fills its own ContentValues and becomes
                    // one insert; all inserts go in one applyBatch call to the authority named
                    // there, which must match the provider behind CalendarUris.almanacDayUri.
                    void saveAlmanac(List<AlmanacDay> almanacDays) throws Exception {
                        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                        Uri uri = CalendarUris.almanacDayUri;
                        for (AlmanacDay day : almanacDays) {
                            ContentValues values = new ContentValues();
                            day.onAddToDatabase(values);
                            ops.add(ContentProviderOperation.newInsert(uri)
                                    .withValues(values).build());
                        }
                        ContentResolver resolver = App.instance.getContentResolver();
                        try {
                            resolver.applyBatch("com.belletro.weathercal.provider", ops);
                        } catch (Exception e) {
                            // a failed batch insert is logged
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        mCompositeDisposable.add(d);
    }

    /**
     * Null until a holiday load finishes and again after clear; otherwise the last list set on the
     * main thread.
     */
    public List<MCalendar> getCalendarDays() {
        return calendarDays;
    }

    /**
     * Fetches joke articles and keeps the first result whose err is 0 in jokeArticles. The
     * callback gets 4 on success and on any failure alike, so a caller waiting on it is always
     * released; after a failure jokeArticles keeps its earlier value.
     */
    public void loadJokes(final IntCallback callback) {
        Disposable d = ApiServiceFactory.getDownloadService("https://feed.qiushibaike.com")
                .getLaughArticles("YOUR_APP_ID", "YOUR_APP_SECRET")
                .filter(new Predicate<LaughArticle>() {
                    @Override
                    public boolean test(LaughArticle article) throws Exception {
                        return article.err == 0;
                    }
                })
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LaughArticle>() {
                    @Override
                    public void accept(LaughArticle article) throws Exception {
                        onArticles(article);
                    }

                    void onArticles(LaughArticle article) throws Exception {
                        jokeArticles = article.articles;
                        if (callback != null) {
                            callback.onPositionSelected(4);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onPositionSelected(4);
                        }
                    }
                });
        mCompositeDisposable.add(d);
    }

    public ArrayList<LaughArticle.Article> getJokeArticles() {
        return jokeArticles;
    }

    /**
     * Disposes every pending load through clear rather than dispose, so later loads can still be
     * added to the same container.
     */
    public void flush() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /** Drops the cached days and jokes and the pending loads (the calendar is built anew). */
    public void clear() {
        calendarDays = null;
        jokeArticles = null;
        flush();
    }

    /** Loads the marked days again (the account or the permissions changed). */
    public void reload() {
        // Passes no callback, so calendarDays is refreshed without any notice.
        loadHolidays(null);
    }

    /**
     * A city's traffic restrictions, kept under "traffic_restriction_" + city: the kept copy unless
     * refresh asks the server again. The listener gets today's entry (null when the list has none).
     */
    public void loadTrafficRestriction(final String city, boolean refresh, final TrafficDataListener listener) {
        // One cache entry per city; for example, city X is kept under traffic_restriction_X.
        final String key = "traffic_restriction_" + city;
        Object kept = Prefs.getObject(key);
        // A kept copy answers synchronously on the caller's thread before returning. With refresh
        // set, or when the stored object is missing or of another type, the request goes to the
        // server and its answer arrives later on the main thread. The listener must not be null on
        // either path.
        if (!refresh && kept instanceof TrafficRestrictionInfo) {
            listener.onRestrictionLoaded(todayOf((TrafficRestrictionInfo) kept));
            return;
        }
        Disposable d = ApiClient.getInstance().getTrafficRestriction(city)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<TrafficRestrictionInfo>>() {
                    @Override
                    public void accept(Result<TrafficRestrictionInfo> result) throws Exception {
                        TrafficRestrictionInfo info = result.getData();
                        // Only an ok result with a non-null list is kept, so a failed refresh
                        // leaves the earlier copy in place for the next call without refresh.
                        if (result.isOk() && info != null && info.list != null) {
                            Prefs.putObject(key, info);
                            listener.onRestrictionLoaded(todayOf(info));
                        } else {
                            listener.onRestrictionError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        listener.onRestrictionError();
                    }
                });
        mCompositeDisposable.add(d);
    }

    /**
     * Formats today as zero-padded yyyy-MM-dd and returns the first entry whose date string equals
     * it; a differently formatted date never matches, and no match gives null.
     */
    private static TrafficRestriction todayOf(TrafficRestrictionInfo info) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (TrafficRestriction restriction : info.list) {
            if (today.equals(restriction.date)) {
                return restriction;
            }
        }
        return null;
    }

    /**
     * Keeps the traffic reminder (ringing at its start time, the plate's last number in its remark)
     * and posts a LoadStateEvent:
     * 1002 saved, 1001 failed.
     */
    public void saveTrafficEvent(final Event event, final String number) {
        // The Callable runs on the io thread and changes the caller's Event object in place before
        // saving it.
        Disposable d = Flowable.fromCallable(new java.util.concurrent.Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // the reminder rings at the time picked
                        event.setCustomAlarmTime(event.getStartTime());
                        event.setRemark(number);
                        // An id above 0 marks a row already stored, so it is updated and notified;
                        // 0 or less inserts a new event. The boolean from either store call picks
                        // 1002 or 1001.
                        return event.getId() > 0 ? EventStore.updateAndNotify(event) : EventStore.saveEvent(event);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean saved) throws Exception {
                        EventBus.getDefault().post(new LoadStateEvent(saved ? 1002 : 1001));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An exception thrown while saving also posts 1001, so subscribers hear
                        // back on every path.
                        EventBus.getDefault().post(new LoadStateEvent(1001));
                    }
                });
        mCompositeDisposable.add(d);
    }

    private static class SingletonHolder {
        private static final CalendarDataManager INSTANCE = new CalendarDataManager();
    }
}
