/*
 * Joins a RippleCallbackProvider to RainFactory's splash-listener hook. Each time a listener is
 * requested, a fresh RippleCallback is taken and every splash is passed on to onRipple with the
 * same point, alpha and scale.
 */
package com.belletro.weather.module.calendar.weather.anim.rain;

import android.content.Context;

import com.belletro.weather.module.calendar.weather.anim.rain.ripple.RippleCallback;
import com.belletro.weather.module.calendar.weather.anim.rain.ripple.RippleCallbackProvider;

/**
 * Rain for the toolbar (toolbar true) or the screen: the drops of a RainFactory, whose splashes
 * become ripples through a RippleCallbackProvider.
 */
public class RainLayer extends RainFactory {

    public RainLayer(Context context, boolean toolbar) {
        super(context, toolbar);
    }

    public void setRippleCallbackProvider(final RippleCallbackProvider provider) {
        // A null provider removes any earlier splash-listener provider.
        if (provider == null) {
            setSplashListenerProvider(null);
            return;
        }
        setSplashListenerProvider(new Rain.SplashListenerProvider() {
            @Override
            public Rain.SplashListener getSplashListener() {
                // The ripple provider is asked once for each listener request, not once for each
                // splash.
                final RippleCallback callback = provider.getRippleCallback();
                // When the provider has no callback, the listener handed back is null and that
                // request reports no splashes.
                if (callback == null) {
                    return null;
                }
                return new Rain.SplashListener() {
                    @Override
                    public void onSplash(int x, int y, float alpha, float scale) {
                        callback.onRipple(x, y, alpha, scale);
                    }
                };
            }
        });
    }
}
