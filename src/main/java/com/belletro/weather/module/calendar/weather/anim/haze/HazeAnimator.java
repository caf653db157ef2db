package com.belletro.weather.module.calendar.weather.anim.haze;

import android.view.TextureView;

import com.belletro.weather.module.calendar.weather.snow.haze.SnowDrawThread;
import com.belletro.weather.module.calendar.weather.snow.haze.SnowFactory;

/**
 * The haze render loop of the weather tab: draws a HazeView's drifting sprites onto the
 * TextureView until requestStop().
 */
public class HazeAnimator extends SnowDrawThread {

    public HazeAnimator(SnowFactory hazeView, TextureView textureView) {
        super(hazeView, textureView);
    }
}
