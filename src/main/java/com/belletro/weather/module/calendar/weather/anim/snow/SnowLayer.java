package com.belletro.weather.module.calendar.weather.anim.snow;

import android.content.Context;

import com.belletro.weather.module.calendar.weather.snow.SnowFactory;

/**
 * The falling flakes of the toolbar animation; randomSize gives flakes of random sizes.
 */
public class SnowLayer extends SnowFactory {

    public SnowLayer(Context context, boolean randomSize) {
        super(context, randomSize);
    }
}
