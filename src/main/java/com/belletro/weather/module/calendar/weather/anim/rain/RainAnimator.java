package com.belletro.weather.module.calendar.weather.anim.rain;

import android.view.TextureView;

/**
 * The rain render loop under the name the weather tab and the toolbar animation use: it draws a
 * RainView or RainLayer (both RainFactory) onto the TextureView until requestStop().
 */
public class RainAnimator extends RainDrawThread {

    public RainAnimator(RainFactory layer, TextureView textureView) {
        super(layer, textureView);
    }
}
