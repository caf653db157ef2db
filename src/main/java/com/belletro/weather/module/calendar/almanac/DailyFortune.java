package com.belletro.weather.module.calendar.almanac;

import android.content.Context;

import com.belletro.weathercal.R;

/**
 * The fortune of the day for the saved profile, as the server sends it. Scores run from 0 to 100;
 * placeholder marks the stand-in shown while there is no fortune, which asks for the profile.
 */
public class DailyFortune {
    public int score;
    public String desc;
    public int love;
    public int career;
    public int wealth;
    public String luckyColor;
    public String luckyNumber;
    public transient boolean placeholder;

    public DailyFortune() {
    }

    /** The placeholder: no scores, and a prompt to complete the profile. */
    public DailyFortune(Context context) {
        desc = context.getString(R.string.fortune_setting_label);
        placeholder = true;
    }
}
