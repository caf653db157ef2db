package com.belletro.weather.module.calendar.weather.anim.rain.ripple;

/**
 * Hands out the ripple callback for each new raindrop.
 */
public interface RippleCallbackProvider {
    RippleCallback getRippleCallback();
}
