/*
 * Static accessors that read and write app settings through Prefs, each under a fixed string key
 * with a default that is returned when nothing has been stored. The ringtone accessor also seeds
 * storage on its first successful read, so later reads return the saved object. A few getters
 * return constants without consulting Prefs.
 */
package com.belletro.weather.module.setting;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.belletro.weather.module.remind.ringtone.RingtoneResources;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.util.RingtoneUtils;
import com.alvonix.calendar.module.remind.ringtone.AlarmRingtone;

public class SettingPrefs {

    public static boolean isShowEvents() {
        return Prefs.getBoolean("show_events", true);
    }

    public static void setShowEvents(boolean showEvents) {
        Prefs.put("show_events", showEvents);
    }

    public static void setWeekStart(int weekStart) {
        Prefs.put("week_start", weekStart);
    }

    public static int getWeekStart() {
        // Used only when "week_start" has never been written; a value saved by setWeekStart takes
        // its place.
        int defaultWeekStart = 1;
        return Prefs.getInt("week_start", defaultWeekStart);

    }

    /**
     * Stores the whole object under "ringtone" with Prefs.putObject; getAlarmRingtone casts
     * whatever is read back under that key to AlarmRingtone.
     */
    public static void saveRingtone(AlarmRingtone alarmRingtone){
        Prefs.putObject("ringtone", alarmRingtone);
    }

    /**
     * Returns the stored ringtone, or on the first call picks one and persists it: the bundled
     * little-star ringtone if its URI resolves, otherwise the system default ringtone. When
     * neither is available it returns null and saves nothing, so the same lookup runs again on the
     * next call.
     */
    public static AlarmRingtone getAlarmRingtone(Context context){
        AlarmRingtone alarmRingtone = (AlarmRingtone) Prefs.getObject("ringtone");
        if(alarmRingtone == null){
            if(RingtoneResources.getLittleStarUri() != null){
                alarmRingtone = RingtoneResources.findLittleStarRingtone();
                saveRingtone(alarmRingtone);
            } else{
                Uri defaultUri = RingtoneUtils.getDefaultUri(context, RingtoneManager.TYPE_RINGTONE);
                Ringtone ringtone = RingtoneUtils.getRingtone(context, defaultUri);
                // Both the Ringtone and its URI are needed to build the entry; if either is null
                // the method falls through and returns null.
                if(ringtone != null && defaultUri != null) {
                    alarmRingtone = new AlarmRingtone(ringtone.getTitle(context), defaultUri.toString(), false);
                    saveRingtone(alarmRingtone);
                }
            }
        }
        return alarmRingtone;
    }

    /**
     * Returns false whatever value setShowLock has stored.
     */
    public static boolean isShowLock() {
        return false;
    }

    public static void setShowLock(boolean showLock) {
        Prefs.put("show_lock", showLock);
    }

    public static boolean isShowWeekNum() {
        return Prefs.getBoolean("show_week_num", false);
    }

    public static void setShowWeekNum(boolean showWeekNum) {
        Prefs.put("show_week_num", showWeekNum);
    }


    public static boolean isAllowPush(){
        return Prefs.getBoolean("allow_push", true);
    }

    public static void setAllowPush(boolean allow){
        Prefs.put("allow_push", allow);
    }


    public static boolean isBetaServer(){
        return Prefs.getBoolean("beta_server", false);
    }

    public static void setBetaServer(boolean allow){
        Prefs.put("beta_server", allow);
    }

    public static boolean isShowDailyTest() {
        return Prefs.getBoolean("show_daily_test", true);
    }

    public static void setShowDailyTest(boolean showDailyTest) {
        Prefs.put("show_daily_test", showDailyTest);
    }

    public static void setShowDailyTestTime(String time) {
        Prefs.put("show_daily_test_time", time);
    }

    public static String getShowDailyTestTime() {
        // An empty string means no time has been saved yet.
        return Prefs.getString("show_daily_test_time", "");
    }

    public static boolean isOptionC() {
        return true;
    }

    public static boolean isOptionD() {
        return true;
    }

    public static boolean isOptionE() {
        return true;
    }

    /**
     * A null or empty key counts as enabled; otherwise the stored flag is read with true as the
     * default, so a key that was never written is also enabled.
     */
    public static boolean isKeyEnabled(String key){
        if(TextUtils.isEmpty(key)){
            return true;
        }else {
            return Prefs.getBoolean(key, true);
        }
    }

    public static int getMonthFontSize() {
        // Falls back to 16 when no size has been saved.
        return Prefs.getInt("month_font_size", 16);
    }

    public static void setMonthFontSize(int size) {
        Prefs.put("month_font_size", size);
    }

    /**
     * Constant style code 2; no stored preference is read.
     */
    public static int getDefaultStyle() {
        return 2;
    }

    /** Whether new events remind by a notification rather than the full-screen alarm. */
    public static boolean isNotificationRemindWay() {
        // Defaults to false, so when nothing has been saved the full-screen alarm is used.
        return Prefs.getBoolean("notification_remind_way", false);
    }
}
