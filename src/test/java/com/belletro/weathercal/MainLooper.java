package com.belletro.weathercal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waiting in tests for what the app hands back to its main thread (network answers come from other threads). */
public final class MainLooper {
    private MainLooper() {
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    public static void awaitMain(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            Thread.sleep(25);
        }
    }
}
