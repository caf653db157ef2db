package com.belletro.weather.module.calendar.weather.city;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a click coming within MIN_INTERVAL of the one it handled before,
 * so a double tap does not run the action twice.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    public static final long MIN_INTERVAL = 500;

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onDebouncedClick(v);
    }

    public abstract void onDebouncedClick(View v);
}
