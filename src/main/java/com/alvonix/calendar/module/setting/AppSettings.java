package com.alvonix.calendar.module.setting;

import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.util.Prefs;

/**
 * Settings of the other version's home screen, kept in the preferences. One mode drives its
 * look: -1 none chosen, 0..5 the personal modes (2 weather, 3 almanac, 4 constellation, 5 female);
 * the launch, display, calendar and personal modes are that same setting.
 */
public class AppSettings {
    private static final String KEY_MODE = "personal_mode";
    private static final String KEY_VERSION_TIP = "version_tip_enabled";
    private static final String KEY_HEADLINE = "headline_enabled";
    private static final String KEY_OUT_VERSION = "out_version";

    public static void saveMode(int mode) {
        Prefs.put(KEY_MODE, mode);
    }

    public static int getMode() {
        return Prefs.getInt(KEY_MODE, -1);
    }

    public static int getLaunchMode() {
        return getMode();
    }

    public static int getDisplayMode() {
        return getMode();
    }

    public static int getPersonalMode() {
        return getMode();
    }

    public static void setPersonalMode(int mode) {
        saveMode(mode);
    }

    public static void setCalendarMode(int mode) {
        saveMode(mode);
    }

    public static boolean isBetaServer() {
        return SettingPrefs.isBetaServer();
    }

    public static boolean isOutVersion() {
        return Prefs.getBoolean(KEY_OUT_VERSION, false);
    }

    public static boolean isVersionTipEnabled() {
        return Prefs.getBoolean(KEY_VERSION_TIP, true);
    }

    public static boolean isHeadlineEnabled() {
        return Prefs.getBoolean(KEY_HEADLINE, false);
    }

    public static boolean isNewsFlowEnabled() {
        return isHeadlineEnabled();
    }
}
