package com.belletro.weather.module.note.patternlockview.channel;

/**
 * Notification ids shared by the app's own notifications.
 */
public class NotificationChannels {

    /** The id of the daily survey notification; showing it again replaces the last one. */
    private static final int DAILY_SURVEY_ID = 0x5d41;

    public static int getChannelId() {
        return DAILY_SURVEY_ID;
    }
}
