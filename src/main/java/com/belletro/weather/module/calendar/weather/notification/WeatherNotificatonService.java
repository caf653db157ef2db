/*
 * Fetches the weather for one place and turns it into a notification, an alert dialog or both, as
 * the two settings switches allow. onStartCommand reads the switches, picks the place and starts
 * one request, which runs on the io scheduler and answers on the main thread. The response goes to
 * notifyWeather and showNewAlert, and then finish clears the request and stops the service. The
 * request field is shared state: while it is set, further start commands do nothing. onDestroy
 * disposes it.
 */
package com.belletro.weather.module.calendar.weather.notification;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.belletro.weather.module.calendar.weather.data.WeatherCityManager;
import com.belletro.weather.module.calendar.weather.home.WeatherAlertDialogActivity;
import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weather.module.calendar.weather.home.WeatherMainActivity;
import com.belletro.weather.module.event.NotificationHelper;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.LocationCache;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Weather notices, as the settings switches allow: fetches the weather of the located (else the
 * first kept) city, shows it as a notification (common weather switch) and opens the alert
 * dialog for a new extreme weather alert (extreme alerts switch). Each alert is shown once.
 */
public class WeatherNotificatonService extends Service {
    private static final String TAG = "WeatherNotification";
    /**
     * Used both as the notification id and as the request code of its PendingIntent, so each new
     * weather notice replaces the previous one.
     */
    private static final int NOTIFICATION_ID = 0x5745;
    /**
     * Preference key under which the code@timestamp key of the last alert shown is stored.
     */
    private static final String KEY_LAST_ALERT = "weather_last_alert";

    /**
     * The running weather request. It is set while a fetch is in flight and cleared by finish and
     * by onDestroy.
     */
    private Disposable request;

    /**
     * Starts the service; from tells who asked (for the log).
     */
    public static void start(Context context, String from) {
        Intent intent = new Intent(context, WeatherNotificatonService.class);
        intent.putExtra("from", from);
        // A failed start is logged and not passed on, so callers never see the exception.
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // a background app may not start services on newer systems
            Log.w(TAG, "start() -->> " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean common = Prefs.getBoolean("key_common_weather_notifications_switch", true);
        boolean alerts = Prefs.getBoolean("key_extreme_weather_alerts_switch", true);
        String[] place = place();
        // There is nothing to do when both switches are off or no city is known. A start command
        // that arrives during a fetch neither begins a second fetch nor stops the service, because
        // the running fetch stops it through finish.
        if ((!common && !alerts) || place == null || request != null) {
            if (request == null) {
                // stopSelf with this start id stops the service only if no later start command has
                // arrived.
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        // The switch values read here are the ones applied when the response arrives, even if the
        // settings change in the meantime.
        final boolean showWeather = common;
        final boolean showAlerts = alerts;
        request = ApiServiceFactory.getLogService().getWeatherForPush(place[0], place[1], place[2])
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<WeatherDetailDTO>>() {
                    @Override
                    public void accept(Result<WeatherDetailDTO> result) throws Exception {
                        WeatherDetailDTO weather = result.getData();
                        if (weather != null) {
                            if (showWeather) {
                                notifyWeather(weather);
                            }
                            if (showAlerts) {
                                showNewAlert(weather);
                            }
                        }
                        // Runs whether or not data came back, so the service stops after every
                        // response.
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.w(TAG, "getWeatherForPush -->> " + throwable);
                        // An error also ends the run; no retry is made.
                        finish();
                    }
                });
        return START_NOT_STICKY;
    }

    private void finish() {
        request = null;
        // stopSelf without an id stops the service even if other start commands arrived during the
        // fetch.
        stopSelf();
    }

    /**
     * {province, city, county} of the located city, else of the first kept city; null with none.
     */
    private String[] place() {
        // The located city comes first; kept cities are used only when no located city is cached.
        if (!TextUtils.isEmpty(LocationCache.getCity())) {
            return new String[]{LocationCache.getProvince(), LocationCache.getCity(), LocationCache.getDistrict()};
        }
        List<WeatherDetailDTO> cities = WeatherCityManager.getInstance().getCityList();
        // Returns null when there is no kept city or the first has no city name, and
        // onStartCommand then stops without fetching.
        if (cities.isEmpty() || TextUtils.isEmpty(cities.get(0).city)) {
            return null;
        }
        WeatherDetailDTO first = cities.get(0);
        return new String[]{first.province, first.city, first.county};
    }

    private void notifyWeather(WeatherDetailDTO weather) {
        // A null county is left out rather than printed; the R.string.wendu text follows the
        // temperature.
        String title = (weather.county == null ? "" : weather.county + " ")
                + weather.temperature + getString(R.string.wendu);
        String text = weather.weathercondesc == null ? "" : weather.weathercondesc;
        if (!TextUtils.isEmpty(weather.aqidesc)) {
            text = text + "  " + weather.aqidesc;
        }
        Intent open = new Intent(this, WeatherMainActivity.class);
        open.putExtra("from", 2);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent that has this
        // request code instead of making another.
        PendingIntent pending = PendingIntent.getActivity(this, NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper.showNotification(this, NOTIFICATION_ID, title, text, pending);
    }

    private void showNewAlert(WeatherDetailDTO weather) {
        if (weather.alert == null || weather.alert.getContent() == null || weather.alert.getContent().isEmpty()) {
            return;
        }
        // Only the last entry of the alert content list is considered, and its position goes to
        // the dialog as index.
        int index = weather.alert.getContent().size() - 1;
        WeatherDetailDTO.AlertDTO.ContentBean alert = weather.alert.getContent().get(index);
        // Code and publish timestamp together identify an alert, so the same code with a new
        // timestamp counts as a new alert.
        String key = alert.getCode() + "@" + alert.getPubtimestamp();
        if (key.equals(Prefs.getString(KEY_LAST_ALERT, null))) {
            return;
        }
        // The key is stored before the dialog is started, so later runs skip this alert even if
        // the dialog never appears.
        Prefs.put(KEY_LAST_ALERT, key);
        Intent dialog = new Intent(this, WeatherAlertDialogActivity.class);
        // A service has no task of its own, so the activity must be started in a new task.
        dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.putExtra("title", alert.getTitle());
        dialog.putExtra("content", alert.getDescription());
        dialog.putExtra("timeStamp", alert.getPubtimestamp());
        dialog.putExtra("alertCode", alert.getCode());
        dialog.putExtra("alertInfo", weather.alert);
        dialog.putExtra("index", index);
        startActivity(dialog);
    }

    @Override
    public void onDestroy() {
        if (request != null) {
            // Disposing keeps the response callbacks from running on a destroyed service.
            request.dispose();
            request = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
