/*
 * Constants naming the event types the clock's analytics events are sent under, passed as plain
 * strings. CLICK and EXPOSE reuse the values of the shared analytics library's EventLabels, so
 * they follow whatever it defines. The rest are literal names of pages and actions.
 */
package com.eldeno.clock.starclock.analytics;

import com.belletro.weather.analytics.EventLabels;

/** The event types the clock reports its analytics events under. */
public class EventKeys {
    public static final class EventIds {
        public static final String CLICK = EventLabels.EventTypes.CLICK;
        public static final String EXPOSE = EventLabels.EventTypes.EXPOSE;
        /**
         * Same value as EXPOSE, so both names reach the same event type.
         */
        public static final String EXPOSURE = EventLabels.EventTypes.EXPOSE;
        public static final String ACTION = "Action";
        public static final String PAGE = "Page";
        public static final String SETTINGS = "Settings";
        public static final String ALARM_EDIT = "AlarmEdit";
        public static final String HOME_PAGE = "HomePage";
        public static final String SETTING_PAGE = "SettingPage";
        public static final String AVATAR_LIST = "AvatarList";
        public static final String WALLPAPER_LIST = "WallpaperList";
        public static final String E_STAR_AVATAR_LIST_PAGE = "StarAvatarListPage";
        public static final String E_STAR_WALLPAPER_LIST_PAGE = "StarWallpaperListPage";
        public static final String SCHEDULE = "Schedule";
    }
}
