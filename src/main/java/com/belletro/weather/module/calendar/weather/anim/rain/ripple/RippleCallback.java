package com.belletro.weather.module.calendar.weather.anim.rain.ripple;

/**
 * Told on the main thread where a raindrop lands, so a ripple can be shown there.
 */
public interface RippleCallback {
    void onRipple(int x, int y, float alpha, float scale);
}
