package com.belletro.weather.module.calendar.weather.anim.snow;

import android.view.TextureView;

import com.belletro.weather.module.calendar.weather.snow.SnowDrawThread;
import com.belletro.weather.module.calendar.weather.snow.SnowFactory;

/**
 * The snow render loop under the name the toolbar animation uses: draws a SnowLayer onto the
 * TextureView until requestStop().
 */
public class SnowAnimator extends SnowDrawThread {

    public SnowAnimator(SnowFactory layer, TextureView textureView) {
        super(layer, textureView);
    }
}
