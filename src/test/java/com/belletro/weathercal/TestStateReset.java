package com.belletro.weathercal;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Runs in Robolectric's sandbox before each test (registered in META-INF/services): every test starts with the
 * state that one JVM shares between tests set back. ButterKnife ignores clicks until a click's re-enable runnable
 * has run on the main looper; a test that ends right after a click leaves clicks off for the next one.
 */
public class TestStateReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
