/*
 * Drives the daily test notification through repeated alarms that come back to this receiver. When
 * the setting is on and a survey title and id are cached in Prefs, onReceive posts a notification
 * that opens DailySurveyActivity, clears the cache and calls the non-forced scheduleNext. When
 * nothing is cached, it fetches the survey, caches it and calls the forced scheduleNext; when
 * offline, it hands off to DailySurveyFetcher instead. The chosen trigger time is persisted under
 * daily_test_trigger_time.
 */
package com.belletro.weather.module.event;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.belletro.weather.App;
import com.belletro.weather.module.daily.DailySurveyActivity;
import com.belletro.weather.module.daily.DailySurveyFetcher;
import com.belletro.weather.module.daily.bean.DailySurvey;
import com.belletro.weather.module.note.patternlockview.channel.NotificationChannels;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.util.LogUtil;
import com.belletro.weather.util.NetworkUtil;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;
import com.umeng.analytics.AnalyticsConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;

public class DailySurveyReceiver extends BroadcastReceiver {

    /**
     * Kept so that doFinally can dispose the fetch once it succeeds or fails.
     */
    private Disposable disposable;

    @Override
    public void onReceive(final Context context, Intent intent) {
        boolean dailyTestEnabled = SettingPrefs.isShowDailyTest();
        if (!dailyTestEnabled) {
            return;
        }
        String dailyTestTitle = Prefs.getString("daily_test_title", "");
        int dailyTestId = Prefs.getInt("daily_test_id", 0);
        if (dailyTestTitle.isEmpty() || dailyTestId == 0) {
            if (NetworkUtil.isNetworkAvailable()) {
                disposable = ApiServiceFactory.getSettingsService().getDailySurvey(AppUtil.getVersionCode(App.instance),
                        AnalyticsConfig.getChannel(App.instance), "android")
                        // skip networking error
                        .filter(new Predicate<Result<DailySurvey>>() {
                            @Override
                            public boolean test(Result<DailySurvey> result) throws Exception {
                                // Results that are not ok or carry no data are dropped.
                                // firstOrError then turns an empty stream into an error, which
                                // only reaches the print below, so no alarm is scheduled on that
                                // path.
                                return result.isOk() && result.getData() != null;
                            }
                        })
                        .firstOrError()
                        .map(new Function<Result<DailySurvey>, DailySurvey>() {
                            @Override
                            public DailySurvey apply(Result<DailySurvey> result) throws Exception {
                                return result.getData();
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                dispose();
                            }
                        })
                        .subscribe(new Consumer<DailySurvey>() {
                            @Override
                            public void accept(DailySurvey dailySurvey) throws Exception {
                                onSurveyLoaded(dailySurvey);
                            }

                            public void onSurveyLoaded(DailySurvey dailySurvey) throws Exception {
                                // The survey is cached only when it has a non-empty title and
                                // pushStatus 1. The forced reschedule below runs either way, so an
                                // uncached survey is fetched again at the next configured time.
                                if (!TextUtils.isEmpty(dailySurvey.title) && dailySurvey.pushStatus == 1) {
                                    Prefs.put("daily_test_title", dailySurvey.title);
                                    Prefs.put("daily_test_id", dailySurvey.id);
                                }
                                scheduleNext(context, true);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
            } else {
                // When offline, no alarm is set here; DailySurveyFetcher.register() is the only
                // follow-up.
                DailySurveyFetcher.getInstance().register();
            }
        } else {
            NotificationHelper.showNotification(context,
                    NotificationChannels.getChannelId(),
                    dailyTestTitle,
                    context.getString(R.string.daily_test_notification),
                    createSurveyIntent(dailyTestId));
            // clearCache also lists daily_test_trigger_time, and it runs before the non-forced
            // scheduleNext reads that key.
            clearCache();
            scheduleNext(context, false);
        }
    }

    private void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private PendingIntent createSurveyIntent(int id) {
        Intent intent = new Intent(App.instance, DailySurveyActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("from", "push");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so the notification opens the latest id.
        PendingIntent pendingIntent = PendingIntent.getActivity(App.instance, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    private void scheduleNext(Context context, boolean forceRefresh) {
        PendingIntent intent = createReceiverIntent(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        String dailyTestTriggerTime = SettingPrefs.getShowDailyTestTime();
        long triggerAtMIllis;
        // Forced scheduling always recomputes. Otherwise a stored time is reused, and -1L marks
        // that none is stored. Whichever time is chosen is then saved for later non-forced calls.
        if (forceRefresh) {
            triggerAtMIllis = computeTriggerTime(dailyTestTriggerTime, forceRefresh);
        } else {
            triggerAtMIllis = Prefs.getLong("daily_test_trigger_time", -1L);
            if (triggerAtMIllis == -1L) {
                triggerAtMIllis = computeTriggerTime(dailyTestTriggerTime, forceRefresh);
            }
        }

        Prefs.put("daily_test_trigger_time", triggerAtMIllis);
        LogUtil.debug("registerNext force=" + forceRefresh + ", dailyTestTriggerTime=" + triggerAtMIllis);
        // Only the forced path uses setExactAndAllowWhileIdle on API 23+, so it can fire in Doze.
        // The non-forced path uses setExact from API 19 and plain set below that.
        if (forceRefresh) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMIllis, intent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.RTC_WAKEUP, triggerAtMIllis, intent);
                } else{
                    am.set(AlarmManager.RTC_WAKEUP, triggerAtMIllis, intent);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, triggerAtMIllis, intent);
            } else{
                am.set(AlarmManager.RTC_WAKEUP, triggerAtMIllis, intent);
            }
        }
    }

    private PendingIntent createReceiverIntent(Context context) {
        Intent intent = new Intent(context, DailySurveyReceiver.class);
        // Request code 0 and no extras give an equal PendingIntent on every call, so each new
        // alarm replaces the previous one rather than adding another.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private long computeTriggerTime(String timeStr, boolean forceRefresh) {
        int hour = 19;
        int minute = 0;
        // format "HH:mm"
        if (timeStr.isEmpty()) {
            // default 19:00
        } else {
            // A non-empty value must be "HH:mm" with numeric parts. A string without ":" or with
            // non-digits makes the indexing or parseInt throw.
            String[] hourMinute = timeStr.split(":");
            hour = Integer.parseInt(hourMinute[0]);
            minute = Integer.parseInt(hourMinute[1]);
        }
        long current = System.currentTimeMillis();
        if (forceRefresh) {
            // Forced: the configured time today if it is still ahead, else the same time tomorrow.
            // Example: with 19:00 configured, a broadcast at 20:15 gives tomorrow at 19:00.
            long todayTriggerTime = DateUtil.getTimeAfterDays(0, hour, minute, 0);
            if (current < todayTriggerTime) {
                return todayTriggerTime;
            } else {
                long tomorrowTriggerTime = DateUtil.getTimeAfterDays(1, hour, minute, 0);
                return tomorrowTriggerTime;
            }
        } else {
            // Day offset 0 at 00:00 plus 86,400,000 ms gives the start of the next day.
            long firstRefreshTime = DateUtil.getTimeAfterDays(0, 0, 0, 0);
            firstRefreshTime += 24 * 60 * 60 * 1000;
            long lastRefreshTime = DateUtil.getTimeAfterDays(0, hour, minute, 0);
            Random random = new Random();
            long nextTime;
            // Non-forced: while today's configured time is still ahead, pick a random instant
            // between now and that time. The int cast holds because the gap is under a day.
            if (lastRefreshTime > current) {
                int millis = random.nextInt((int) (lastRefreshTime - current));
                nextTime = current + millis;
            } else {
                int millis = 0;
                // The hour > 0 guard keeps nextInt from getting a bound of 0, which throws.
                // Otherwise the instant falls within the first hour hours of the next day.
                // Example: hour 19 at 20:00 gives a time between 00:00 and 19:00 tomorrow, while
                // hour 0 gives exactly 00:00.
                if (hour > 0) {
                    millis = random.nextInt(hour * 3600 * 1000);
                }
                nextTime = firstRefreshTime + millis;
            }
            return nextTime;
        }
    }

    private void clearCache() {
        Prefs.remove("daily_test_id", "daily_test_title", "daily_test_trigger_time");
    }
}
