package com.belletro.weather.module.calendar.weather.anim.rain;

/**
 * Callbacks for the splash a bright raindrop makes when it lands (see Rain.SplashListener).
 */
public class RainDropCallbacks {

    /**
     * Hands out the callback for each new drop.
     */
    public interface Provider {
        Callback getCallback();
    }

    public interface Callback {
        /**
         * Called on the main thread with the landing point, the alpha and the scale of the splash.
         */
        void onRainDrop(int x, int y, float alpha, float scale);
    }
}
