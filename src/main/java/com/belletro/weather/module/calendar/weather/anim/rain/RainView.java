/*
 * Joins a RainDropCallbacks.Provider to RainFactory's splash-listener hook. For each listener
 * request it takes a callback and forwards every splash to onRainDrop unchanged.
 */
package com.belletro.weather.module.calendar.weather.anim.rain;

import android.content.Context;

/**
 * Full-screen rain for the weather tab: the drops of a RainFactory, whose splashes are reported
 * through a RainDropCallbacks.Provider.
 */
public class RainView extends RainFactory {

    public RainView(Context context) {
        super(context);
    }

    public void setCallbackProvider(final RainDropCallbacks.Provider provider) {
        // A null provider clears the splash-listener provider.
        if (provider == null) {
            setSplashListenerProvider(null);
            return;
        }
        setSplashListenerProvider(new Rain.SplashListenerProvider() {
            @Override
            public Rain.SplashListener getSplashListener() {
                // The provider is asked once per listener request. A null callback gives a null
                // listener, so that request reports nothing.
                final RainDropCallbacks.Callback callback = provider.getCallback();
                if (callback == null) {
                    return null;
                }
                return new Rain.SplashListener() {
                    @Override
                    public void onSplash(int x, int y, float alpha, float scale) {
                        callback.onRainDrop(x, y, alpha, scale);
                    }
                };
            }
        });
    }
}
