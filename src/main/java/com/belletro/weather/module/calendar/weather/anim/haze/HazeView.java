package com.belletro.weather.module.calendar.weather.anim.haze;

import android.content.Context;

import com.belletro.weather.module.calendar.weather.snow.haze.SnowFactory;

/**
 * Full-screen haze of the weather tab: the drifting haze sprites of snow.haze.SnowFactory.
 */
public class HazeView extends SnowFactory {

    public HazeView(Context context) {
        super(context);
    }
}
