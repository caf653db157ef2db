/*
 * Fetches the day's survey once a network is available, stores its title and id in Prefs, and
 * schedules a wall-clock alarm that broadcasts to DailySurveyReceiver at the user's reminder time.
 * A caller invokes register() on the singleton. Depending on API level it listens through a
 * ConnectivityManager callback or a CONNECTIVITY_CHANGE receiver, and either path calls
 * fetchSurvey(). fetchSurvey() keeps the in-flight request in disposable, and its doFinally clears
 * that request only while no later one has replaced it. scheduleAlarm() runs after every response
 * that passes the filter, whether or not a survey was saved.
 */
package com.belletro.weather.module.daily;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import com.belletro.weather.App;
import com.belletro.weather.module.daily.bean.DailySurvey;
import com.belletro.weather.module.event.DailySurveyReceiver;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.util.LogUtil;
import com.belletro.weather.util.NetworkUtil;
import com.belletro.weather.util.Prefs;
import com.umeng.analytics.AnalyticsConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class DailySurveyFetcher {
    /**
     * Lazily created by getInstance(), so the process has one fetcher and one set of listeners.
     */
    private static DailySurveyFetcher instance;
    /**
     * Subscription of the latest fetch. Each fetchSurvey() call replaces it, and doFinally
     * disposes it only if it is still that same object.
     */
    private Disposable disposable;
    private Context mContext;
    /**
     * Pre-Lollipop path: on the first connectivity change that finds a usable network it fetches
     * and then unregisters itself, so the fetch runs once for each register().
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE") && NetworkUtil.isNetworkAvailable()) {
                LogUtil.debug("receiver onAvailable");
                DailySurveyFetcher.this.fetchSurvey();
                DailySurveyFetcher.this.unregister();
            }
        }
    };
    /**
     * Lollipop-and-later path: onAvailable triggers a fetch, and the other overrides only call the
     * base class. Nothing in this code unregisters the callback after it fetches.
     */
    ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            LogUtil.debug("networkCallback onAvailable");
            DailySurveyFetcher.this.fetchSurvey();
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
        }
    };

    private DailySurveyFetcher() {
        this.mContext = App.instance;
    }

    /**
     * The class-level lock makes the null check and the creation one step, so concurrent first
     * calls share one instance.
     */
    public static DailySurveyFetcher getInstance() {
        synchronized (DailySurveyFetcher.class) {
            if (instance == null) {
                instance = new DailySurveyFetcher();
            }
            return instance;
        }
    }

    /**
     * Nothing listens until this is called, because the constructor registers nothing. From API 26
     * the default-network callback is notified right away if a default network already exists. API
     * 21 to 25 use a callback on a plain NetworkRequest, whose onAvailable can fire for each
     * matching network.
     */
    public void register() {
        ConnectivityManager manager = (ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.registerDefaultNetworkCallback(this.networkCallback);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager.registerNetworkCallback(new NetworkRequest.Builder().build(), this.networkCallback);
        } else {
            IntentFilter connectionFilter = new IntentFilter();
            connectionFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            this.mContext.registerReceiver(this.receiver, connectionFilter);
        }
    }

    /**
     * Undoes whichever registration register() chose for this API level. An exception from
     * unregistering something that is not registered is logged and ignored.
     */
    private void unregister() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(this.networkCallback);
            } else {
                this.mContext.unregisterReceiver(this.receiver);
            }
        } catch (Exception e) {
            LogUtil.debug("ignore unregister exception");
        }
    }

    /**
     * Synchronized on the same monitor as the doFinally block, so the disposable field is read and
     * written under one lock. Does nothing when the daily survey setting is off.
     */
    private synchronized void fetchSurvey() {
        if (SettingPrefs.isShowDailyTest()) {
            // The one-slot array lets the doFinally action compare against this very subscription,
            // which is only known after subscribe() returns.
            final Disposable[] self = new Disposable[1];
            this.disposable = self[0] = ApiServiceFactory.getSettingsService().getDailySurvey(AppUtil.getVersionCode(App.instance), AnalyticsConfig.getChannel(App.instance), "android").filter(new Predicate<Result<DailySurvey>>() {
                @Override
                public boolean test(Result<DailySurvey> result) throws Exception {
                    // A non-ok result or missing data is dropped. firstOrError() then signals an
                    // error, the error consumer prints it, and no alarm is scheduled.
                    return result.isOk() && result.getData() != null;
                }
            }).firstOrError().map(new Function<Result<DailySurvey>, DailySurvey>() {
                @Override
                public DailySurvey apply(Result<DailySurvey> result) throws Exception {
                    return result.getData();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
                @Override
                public void run() throws Exception {
                    synchronized (DailySurveyFetcher.this) {
                        // If another fetch has already replaced disposable, it is left alone so
                        // the newer request keeps running.
                        if (DailySurveyFetcher.this.disposable == self[0]) {
                            DailySurveyFetcher.this.dispose();
                        }
                    }
                }
            }).subscribe(new Consumer<DailySurvey>() {
                @Override
                public void accept(DailySurvey survey) throws Exception {
                    // Only a survey with a non-empty title and a pushStatus of 1 is stored. The
                    // alarm is scheduled either way.
                    if (!TextUtils.isEmpty(survey.title) && survey.pushStatus == 1) {
                        DailySurveyFetcher.this.saveSurvey(survey.title, survey.id);
                    }
                    DailySurveyFetcher.this.scheduleAlarm();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            });
        }
    }

    private void dispose() {
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }
    }

    /**
     * Overwrites any earlier survey under fixed keys, so only the latest title and id are kept.
     */
    private void saveSurvey(String title, int id) {
        Prefs.put("daily_test_title", title);
        Prefs.put("daily_test_id", id);
    }

    private void scheduleAlarm() {
        // The PendingIntent is equal on every call, so each new alarm replaces the one scheduled
        // before instead of adding another.
        PendingIntent alarmIntent = createAlarmIntent();
        AlarmManager alarmManager = (AlarmManager) this.mContext.getSystemService(Context.ALARM_SERVICE);
        long triggerTime = computeTriggerTime(SettingPrefs.getShowDailyTestTime());
        // Persists the same millisecond value that is handed to AlarmManager.
        Prefs.put("daily_test_trigger_time", triggerTime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // RTC_WAKEUP uses wall-clock time. From API 23 the alarm may fire
            // during Doze; from API 19 it is exact.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, alarmIntent);
        }
    }

    private PendingIntent createAlarmIntent() {
        // The fixed request code 0 and an explicit Intent to DailySurveyReceiver make getBroadcast
        // return a matching PendingIntent each time.
        return PendingIntent.getBroadcast(this.mContext, 0, new Intent(this.mContext, DailySurveyReceiver.class), 0);
    }

    // Next occurrence of the "HH:mm" remind time (19:00 when unset): today, or tomorrow if already passed.
    private long computeTriggerTime(String originalRemindTime) {
        int startHour;
        int startMinute;
        if (originalRemindTime.isEmpty()) {
            startHour = 19;
            startMinute = 0;
        } else {
            // Expects "HH:mm": "08:30" yields 8 and 30, while a value without a colon makes
            // split[1] throw.
            String[] split = originalRemindTime.split(":");
            startHour = Integer.parseInt(split[0]);
            startMinute = Integer.parseInt(split[1]);
        }
        long trigger = DateUtil.getTimeAfterDays(0, startHour, startMinute, 0);
        // At 10:00 with a remind time of 08:30, today's 08:30 has passed, so the day-offset-1
        // value is used. At exactly the trigger time it also moves to the next day.
        if (System.currentTimeMillis() >= trigger) {
            return DateUtil.getTimeAfterDays(1, startHour, startMinute, 0);
        }
        return trigger;
    }
}
