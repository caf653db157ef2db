/*
 * Presenter behind the weather and calendar fragment. It finds the user's region from
 * LocationCache or a one-shot AMap fix, then fetches weather detail and humidity and passes the
 * results to the view. It also watches the system calendar provider and posts an EventAlarm on
 * each change, and asks a remote service for a theme icon. It throttles the location and
 * notification permission prompts with counters and timestamps kept in Prefs. The view must report
 * each prompt it actually shows through onLocationRequested or onNotifyDialogShown, and those
 * records decide the next prompt.
 */
package com.belletro.weather.module.calendar;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belletro.weather.App;
import com.belletro.weather.data.JumpInfo;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.module.calendar.month.MCalendar;
import com.belletro.weather.module.calendar.weather.WeatherDataManager;
import com.belletro.weather.module.calendar.weather.home.HumidityEntity;
import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weather.module.calendar.weather.notification.WeatherNotificatonService;
import com.belletro.weather.module.event.EventAlarm;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.LocationCache;
import com.belletro.weather.util.LogUtil;
import com.belletro.weather.util.Prefs;
import com.umeng.analytics.AnalyticsConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Passed as the callback to CalendarDataManager when jokes or holidays must be loaded.
 */
public class WeatherPresenter extends BasePresenter<WeatherFragment> implements IntCallback{
    /**
     * These three exist only between initLocationClient and releaseLocationClient, so each
     * location fix builds a new client.
     */
    private AMapLocationClientOption locationOption = null;
    private AMapLocationClient locationClient = null;
    private AMapLocationListener locationListener;
    /**
     * Static, so the region is shared by every presenter instance and outlives any one fragment;
     * startLocation keeps using a previous fix's values when the cache has expired.
     */
    private static String province;
    private static String city;
    private static String district;
    private static final String TAG = WeatherPresenter.class.getSimpleName();

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void onPositionSelected(int position) {
        // Only position 0 is handled: it pushes the calendar days to the view for scheme marking,
        // and any other position does nothing.
        if (isViewAttached()) {
            switch (position) {
                case 0: {
                    List<MCalendar> mCalendars = CalendarDataManager.getInstance().getCalendarDays();
                    getView().setSchemeDates(mCalendars);
                    break;
                }
            }
        }
    }

    public String getLunarText(LunarCalendar lunarCalendar, MCalendar mCalendar) {

        // The month is reduced by one before the Date is built, and the lunar calendar is re-dated
        // before its text is read, so the text always matches the given day.
        Date date = CalendarUtils.getDate(mCalendar.getYear(), mCalendar.getMonth() - 1, mCalendar.getDay());
        lunarCalendar.setDate(date);
        return lunarCalendar.getLunarText();
    }

    public String getDateText(MCalendar calendar) {
        // Pads single-digit months: year 2019, month 3 gives "2019.03", month 11 gives "2019.11".
        return calendar.getYear() + "." + (calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth());
    }

    /**
     * Created lazily and kept after release, so repeated loadEvents calls register the same
     * instance again.
     */
    private ContentObserver calendarObserver;

    public void loadEvents() {
        if (calendarObserver == null) {
            // new Handler() binds to the calling thread's looper, so this must be created on a
            // thread with a Looper, and onChange runs there.
            calendarObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    // 通知日历页面更新
                    EventBus.getDefault().post(new EventAlarm(-1, 5));
                }
            };
        }

        Context context = getView().getContext();
        // notifyForDescendants is true, so a change under any individual event URI also fires
        // onChange.
        context.getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_URI, true, calendarObserver);
    }

    public void release() {
        // Skips unregistering when the view is gone, because the content resolver is reached
        // through the view's context.
        if (calendarObserver != null && getView() != null) {
            getView().getContext().getContentResolver().unregisterContentObserver(calendarObserver);
        }
    }

    public void startNotificationService() {
        Handler handler = new Handler(Looper.getMainLooper());
        // Delayed by 1000 ms on the main looper, and attachment is checked again when the delay
        // ends because the fragment may have been detached meanwhile.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isViewAttached()) {
                    WeatherNotificatonService.start(getView().getActivity(), "home_activity");
                }
            }
        }, 1000);
    }

    /**
     * The jokes arrive through onPositionSelected(4).
     */
    public void loadJokes() {
        CalendarDataManager.getInstance().loadJokes(this);
    }

    public void loadHolidays() {
        List<MCalendar> mCalendars = CalendarDataManager.getInstance().getCalendarDays();
        // Cached days are shown at once; only when none are cached is a load started with this
        // presenter as the callback.
        if (mCalendars != null) {
            getView().setSchemeDates(mCalendars);
        } else {
            CalendarDataManager.getInstance().loadHolidays(this);
        }
    }

    public String formatWeekRange(MCalendar calendar, int offset, String content) {
        Calendar startCalendar =
                CalendarUtils.getWeekStart(calendar.getYear(), calendar.getMonth(), calendar.getDay(), offset);
        Calendar endCalendar =
                CalendarUtils.getWeekEnd(calendar.getYear(), calendar.getMonth(), calendar.getDay(), offset);
        // content must hold four numeric placeholders in this order: start month, start day, end
        // month, end day; Calendar.MONTH is zero-based, hence the +1, so "%d/%d-%d/%d" could yield
        // "3/4-3/10".
        return String.format(content,
                startCalendar.get(Calendar.MONTH) + 1,
                startCalendar.get(Calendar.DAY_OF_MONTH),
                endCalendar.get(Calendar.MONTH) + 1,
                endCalendar.get(Calendar.DAY_OF_MONTH));
    }

    public void startLocation() {
        // An unexpired cache overwrites the static region; an expired one leaves whatever an
        // earlier fix stored.
        if (!LocationCache.isLocationExpired()) {
            province = LocationCache.getProvince();
            city = LocationCache.getCity();
            district = LocationCache.getDistrict();
        }

        // A fix is needed if any of the three parts is empty, even when the other two are known.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
            // check permission
            if (!hasLocationPermission()) {
                LogUtil.debugWithTag(TAG, "startLocation() -->> has no right" );
                // Reports missing permission and stops, so no client is built.
                getView().onPermissionDenied();
                return;
            }

            // Null after every completed fix, because the listener releases the client.
            if (locationClient == null) {
                initLocationClient();
            }

            if (locationClient != null) {
                // Stopping first restarts any request still running instead of running two at
                // once.
                locationClient.stopLocation();
                locationClient.startLocation();
            }
        } else {
            // With a full region, both requests run directly with no location fix.
            loadWeatherData(province, city, district);
            loadHumidityData("中国", province, city, district);
        }
    }

    private void initLocationClient() {
        locationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // Error code 0 is the success case; any other code, or a null location, is
                    // reported through onLocationFailed.
                    if (amapLocation.getErrorCode() == 0) {
                        handleLocationSuccess(amapLocation);
                    } else {
                        LogUtil.errorWithTag(TAG, "onLocationChanged() -->> amapLocation.getErrorCode() = " + amapLocation.getErrorCode() + " ,errInfo:"+amapLocation.getErrorInfo());
                        onLocationFailed();
                    }
                } else {
                    onLocationFailed();
                }

                // 停止定位
                stopLocation();
                // stopLocation must run before this, because it dereferences locationClient
                // without a null check and this sets it to null.
                releaseLocationClient();
            }
        };

        // Built on the application context rather than the view's context.
        locationClient = new AMapLocationClient(App.instance);
        locationClient.setLocationListener(locationListener);
        locationOption = new AMapLocationClientOption();
        // One high-accuracy fix with address data, since province, city and district are read from
        // the address fields.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        locationOption.setNeedAddress(true);
        // 给定位客户端添加配置信息
        locationClient.setLocationOption(locationOption);
    }

    private void onLocationFailed() {
        // A failed fix reaches the view through the same callback as a missing permission.
        getView().onPermissionDenied();
    }

    private void handleLocationSuccess(AMapLocation aMapLocation) {
        // These locals shadow the static fields, which is why the assignments below go through
        // this.
        String province = aMapLocation.getProvince();
        String city = aMapLocation.getCity();
        String district = aMapLocation.getDistrict();
        String country = aMapLocation.getCountry();
        String address = aMapLocation.getAddress();
        int type = aMapLocation.getLocationType();
        LogUtil.debugWithTag(TAG, "handleSuccessResult() -->> province = "+ province+ " city = "+ city + " district = "+ district + " type = "+ type + " country = "+ country);
        new WeatherDataManager().setCallback(new WeatherDataManager.WeatherCallback() {

        });

        this.city = city;
        this.province = province;
        this.district = district;
        // Saving here lets later startLocation calls skip the fix until LocationCache reports the
        // entry expired.
        LocationCache.saveLocation(this.province, this.city, this.district);

        // The locals and the statics hold the same values at this point, so either could be
        // passed.
        loadWeatherData(province, city, district);
        loadHumidityData("中国", province, city, district);
    }

    public void stopLocation() {
        locationClient.stopLocation();
    }

    private void releaseLocationClient() {
        // Destroys the client and clears all three fields, so the next startLocation goes through
        // initLocationClient.
        if (null != locationClient) {
            locationClient.onDestroy();
        }

        locationClient = null;
        locationOption = null;
        locationListener = null;
    }

    public void setDate(Calendar calendar) {
        // Asks for jump info for this calendar's time, sending the channel, platform, version code
        // and default style as parameters.
        this.addDisposable(ApiServiceFactory.getFestivalService()
                .getJumpInfo(calendar.getTimeInMillis(), AnalyticsConfig.getChannel(App.instance), "android", AppUtil.getVersionCode(App.instance), "" + SettingPrefs.getDefaultStyle())
                .filter(new Predicate<Result<List<JumpInfo>>>() {
                    @Override
                    public boolean test(Result<List<JumpInfo>> listResult) throws Exception {
                        // Keeps only successful results with at least one item; anything else is
                        // dropped, not passed to map.
                        return listResult.isOk() && listResult.getData() != null && listResult.getData().size() > 0;
                    }
                })
                .map(new Function<Result<List<JumpInfo>>, JumpInfo>() {
                    @Override
                    public JumpInfo apply(Result<List<JumpInfo>> listResult) throws Exception {
                        // Only the first item is used; the filter above guarantees it exists.
                        return listResult.getData().get(0);
                    }
                })
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JumpInfo>() {
                    @Override
                    public void accept(JumpInfo jumpInfo) throws Exception {
                        getView().showThemeIcon(jumpInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network failures and empty results both clear the icon by passing null.
                        getView().showThemeIcon(null);
                    }
                }));
    }

    /**
     * Decides whether to schedule the notification-permission dialog. It uses the count and time
     * written by onNotifyDialogShown and cleared by updateNotifySwitch.
     */
    public void onPermissionResultHandled() {
        // When permission is missing, the prompt schedule depends on how many times it was shown:
        // zero, one, or two and more.
        boolean hasNotifyRight = hasNotifyRight();
        LogUtil.debugWithTag(TAG, "checkNotifyRight() -->> hasNotifyRight = "+hasNotifyRight);
        if (!hasNotifyRight) {
            int showTimes = Prefs.getInt("notify_show_times", 0);
            long lastShowTime = Prefs.getLong("notify_show_last_time", 0);

            Date date = new Date();
            date.setTime(lastShowTime);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            // Only day-of-month and month are compared below, never the year, so the same date in
            // a different year counts as the same day.
            int oneDayInt = calendar.get(Calendar.DAY_OF_MONTH);
            int oneMonthInt = calendar.get(Calendar.MONTH);

            long curTime = System.currentTimeMillis();
            Date subsequentDate = new Date();
            subsequentDate.setTime(curTime);
            Calendar sequentCalendar = new GregorianCalendar();
            sequentCalendar.setTime(subsequentDate);
            int curDay = sequentCalendar.get(Calendar.DAY_OF_MONTH);
            int curMonth = sequentCalendar.get(Calendar.MONTH);

            boolean showSevenDayLogic = false;
            boolean needShowRight = true;
            // No showing counted yet, either never shown or reset. The prompt appears unless
            // updateNotifySwitch(true) stored today's day and month.
            if (showTimes == 0) {
                needShowRight = true;
                int storedDay = Prefs.getInt("notify_cur_day", 0);
                int storedMonth = Prefs.getInt("notify_cur_month", 0);
                // month is zero-based, so only the day tells whether a date was stored
                if (storedDay > 0 && storedMonth >= 0 && curDay == storedDay && curMonth == storedMonth) {
                    needShowRight = false;
                }
            } else if (showTimes == 1) {
                // After one showing, the prompt is held back for the rest of that calendar day and
                // appears again from the next day.
                if (curDay == oneDayInt && curMonth == oneMonthInt) {
                    needShowRight = false;
                }
            } else {
                // From the second showing on, the view is told that the weekly rule applies.
                showSevenDayLogic = true;
                // 7天内（或者同一天（跨月））弹出一次
                Date sevenDay = new Date(lastShowTime + 7*24*60*60*1000l);
                Calendar sevenCalendar = new GregorianCalendar();
                sevenCalendar.setTime(sevenDay);
                int sevenDayInt = sevenCalendar.get(Calendar.DAY_OF_MONTH);
                int sevenMonth = sevenCalendar.get(Calendar.MONTH);
                LogUtil.debugWithTag(TAG, "checkNotifyRight() -->> curTime - lastShowTime - sevenDay = "+ (curTime - lastShowTime - 7*24*60*60*1000l) + " sevenDayInt = "+ sevenDayInt+ " sevenMonth = "+ sevenMonth + " curDay = "+ curDay + " curMonth = "+ curMonth);
                // Example: last shown on the 1st at 10:00. On the 5th, 4 days have passed, so no
                // prompt. On the 8th at 09:00 less than 7 days have passed, but the 8th is the
                // date seven days on, so the prompt appears. A negative elapsed time, such as a
                // clock set back, also allows the prompt.
                if (sevenDayInt != curDay || sevenMonth != curMonth) {
                    if (curTime - lastShowTime < 7*24*60*60*1000l && curTime - lastShowTime > 0) {
                        needShowRight = false;
                    } else {
                        // 超过7天,可以弹出
                        needShowRight = true;
                    }
                } else {
                    // 如果同一天则无条件弹出
                    needShowRight = true;
                }
            }

            if (needShowRight) {
                // Only schedules the dialog; the count grows when the view later calls
                // onNotifyDialogShown.
                getView().scheduleNotifyDialog(showSevenDayLogic);
            }
        } else {
            // 有通知权限时重置弹出逻辑
            updateNotifySwitch(/*同天内不在重置*/false);
        }
    }

    private boolean hasNotifyRight() {
        boolean hasNotifyRight = true;
        // API 24 and above use the public compat query; older versions fall back to reflection on
        // AppOpsManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            hasNotifyRight =
                    NotificationManagerCompat.from(App.instance).areNotificationsEnabled();
        } else {
            hasNotifyRight = hasNotificationOpPermission(App.instance);
        }
        return hasNotifyRight;
    }

    private boolean hasNotificationOpPermission(Context context) {
        // Uses reflection to reach the platform's checkOpNoThrow method and its
        // OP_POST_NOTIFICATION constant.
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the object passed to get is ignored.
            int value = (int)opPostNotificationValue.get(Integer.class);
            return ((int)checkOpNoThrowMethod.invoke(mAppOps,value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any reflection failure returns false, which counts as missing permission and makes the
        // caller consider a prompt.
        return false;
    }

    /**
     * Fetches no weather itself. With location permission it moves on to the notification check;
     * without it, it decides whether the view should request location.
     */
    public void loadWeather() {
        if (hasLocationPermission()) {
            // checkNofityRight
            onPermissionResultHandled();
        } else {
            int showTimes = Prefs.getInt("location_right_show_times", 0);
            long lastShowTime = Prefs.getLong("location_right_last_show_time", 0);

            Date date = new Date();
            date.setTime(lastShowTime);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            int oneDayInt = calendar.get(Calendar.DAY_OF_MONTH);
            int oneMonthInt = calendar.get(Calendar.MONTH);

            long curTime = System.currentTimeMillis();
            Date subsequentDate = new Date();
            subsequentDate.setTime(curTime);
            Calendar sequentCalendar = new GregorianCalendar();
            sequentCalendar.setTime(subsequentDate);
            int curDay = sequentCalendar.get(Calendar.DAY_OF_MONTH);
            int curMonth = sequentCalendar.get(Calendar.MONTH);

            boolean showSevenDayLogic = false;
            boolean needShowRight = true;
            // Same three-branch schedule as the notification check, kept under the location_right
            // keys.
            if (showTimes == 0) {
                needShowRight = true;
                int storedDay = Prefs.getInt("location_right_cur_day", 0);
                int storedMonth = Prefs.getInt("location_right_cur_month", 0);
                // month is zero-based, so only the day tells whether a date was stored
                if (storedDay > 0 && storedMonth >= 0 && curDay == storedDay && curMonth == storedMonth) {
                    needShowRight = false;
                }
            } else if (showTimes == 1) {
                if (curDay == oneDayInt && curMonth == oneMonthInt) {
                    needShowRight = false;
                }
            } else {
                showSevenDayLogic = true;
                // 7天内（或者同一天（跨月））弹出一次
                Date sevenDay = new Date(lastShowTime + 7*24*60*60*1000l);
                Calendar sevenCalendar = new GregorianCalendar();
                sevenCalendar.setTime(sevenDay);
                int sevenDayInt = sevenCalendar.get(Calendar.DAY_OF_MONTH);
                int sevenMonth = sevenCalendar.get(Calendar.MONTH);
                LogUtil.debugWithTag(TAG, "checkLocationRight() -->> curTime - lastShowTime - sevenDay = "+ (curTime - lastShowTime - 7*24*60*60*1000l) + " sevenDayInt = "+ sevenDayInt+ " sevenMonth = "+ sevenMonth + " curDay = "+ curDay + " curMonth = "+ curMonth);
                if (sevenDayInt != curDay || sevenMonth != curMonth) {
                    if (curTime - lastShowTime < 7*24*60*60*1000l && curTime - lastShowTime > 0) {
                        needShowRight = false;
                    } else {
                        // 超过7天,可以弹出
                        needShowRight = true;
                    }
                } else {
                    // 如果同一天则无条件弹出
                    needShowRight = true;
                }
            }

            if (needShowRight) {
                // Only asks the view to request location; the count grows when the view later
                // calls onLocationRequested.
                getView().requestLocation(showSevenDayLogic);
            }
        }
    }

    /**
     * Call each time the location prompt is actually shown. The count chooses which rule
     * loadWeather applies next time.
     */
    public void onLocationRequested() {
        int times = Prefs.getInt("location_right_show_times", 0)  + 1;
        Prefs.put("location_right_show_times", times);
        // This timestamp is what the same-day check and the seven-day window in loadWeather
        // compare against.
        Prefs.putLong("location_right_last_show_time", System.currentTimeMillis());
    }

    public void updateLocationSwitch(boolean resetDay) {
        // Resetting the count to zero sends the next loadWeather back to the first branch of the
        // schedule.
        Prefs.put("location_right_show_times", 0);
        Prefs.putLong("location_right_last_show_time", 0);

        // Example: called with true on March 5, this stores day 5 and month 2, so loadWeather
        // prompts no more that day and prompts again from March 6.
        if (resetDay) {
            long curTime = System.currentTimeMillis();
            Date subsequentDate = new Date();
            subsequentDate.setTime(curTime);
            Calendar sequentCalendar = new GregorianCalendar();
            sequentCalendar.setTime(subsequentDate);
            int curDay = sequentCalendar.get(Calendar.DAY_OF_MONTH);
            int curMonth = sequentCalendar.get(Calendar.MONTH);
            Prefs.put("location_right_cur_day", curDay);
            Prefs.put("location_right_cur_month", curMonth);
        }
    }

    /**
     * Call each time the notification dialog is shown. The count and time feed onPermissionResultHandled.
     */
    public void onNotifyDialogShown() {
        int times = Prefs.getInt("notify_show_times", 0)  + 1;
        Prefs.put("notify_show_times", times);
        Prefs.putLong("notify_show_last_time", System.currentTimeMillis());
    }

    public void updateNotifySwitch(boolean resetDay) {
        // Mirrors updateLocationSwitch for the notification keys. onPermissionResultHandled passes
        // false when permission is granted, so the stored day is left as it was.
        Prefs.put("notify_show_times", 0);
        Prefs.putLong("notify_show_last_time", 0);

        if (resetDay) {
            long curTime = System.currentTimeMillis();
            Date subsequentDate = new Date();
            subsequentDate.setTime(curTime);
            Calendar sequentCalendar = new GregorianCalendar();
            sequentCalendar.setTime(subsequentDate);
            int curDay = sequentCalendar.get(Calendar.DAY_OF_MONTH);
            int curMonth = sequentCalendar.get(Calendar.MONTH);
            Prefs.put("notify_cur_day", curDay);
            Prefs.put("notify_cur_month", curMonth);
        }
    }

    public boolean hasLocationPermission() {
        // Only fine location counts; a grant of coarse location alone returns false.
        int permissionResult = ContextCompat.checkSelfPermission(App.instance, Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionResult == PackageManager.PERMISSION_GRANTED;
    }

    public void loadWeatherData(String province, String city, String district) {
        Log.d(TAG, "loadWholeWeatherData() -->> province = "+ province + " city = "+ city + " country = "+ district);

        // Requires city and province; district may be empty and is passed through as is.
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(province)) {
            return;
        }

        this.addDisposable(ApiServiceFactory
                .getLogService()
                .getWeatherDetail(province, city, district)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<WeatherDetailDTO>>() {
                    @Override
                    public void accept(Result<WeatherDetailDTO> weatherDetailResult) throws Exception {
                        onWeatherResult(weatherDetailResult);
                    }

                    // Only reachable through accept in this anonymous consumer.
                    public void onWeatherResult(Result<WeatherDetailDTO> weatherDetailResult) throws Exception {
                        // A null result or null data is treated like a failed request.
                        if (weatherDetailResult == null || weatherDetailResult.getData() == null) {
                            getView().onWeatherError();
                        } else {
                            // The detail is handed to WeatherDataManager's static setter before
                            // the view is updated.
                            WeatherDataManager.setWeatherDetail(weatherDetailResult.getData());
                            getView().updateWeather(weatherDetailResult.getData(), district);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        getView().onWeatherError();
                    }
                })
        );
    }

    public void loadHumidityData(final String country, final String province, final String city, final String
            district) {
        // Has no empty-region check, unlike loadWeatherData, so it relies on its callers to pass a
        // usable region.
        this.addDisposable(ApiServiceFactory.getNoteMediaService()
                .getHumidity(country, province, city, district)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<HumidityEntity>>() {
                    @Override
                    public void accept(Result<HumidityEntity> humidityEntityResult) throws Exception {
                        onHumidityResult(humidityEntityResult);
                    }

                    public void onHumidityResult(Result<HumidityEntity> humidityEntityResult) throws Exception {
                        // A null result throws here; RxJava 2 sends an exception thrown in the
                        // success consumer to the error consumer, which also shows null.
                        HumidityEntity data = humidityEntityResult.getData();
                        Log.d(TAG, "loadHumidityData() -->> accept() -->> entity = " + data);
                        // With no data, the view receives null, the same as on a network error.
                        if (data != null) {
                            getView().showPrecipitationTips(data);
                        } else {
                            getView().showPrecipitationTips(null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        getView().showPrecipitationTips(null);
                    }
                }));
    }
}
