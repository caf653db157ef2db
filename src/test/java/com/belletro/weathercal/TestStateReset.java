package com.belletro.weathercal;

import com.belletro.weather.module.report.ReportApiRepository;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Runs in Robolectric's sandbox before each test (registered in META-INF/services): every test starts with the
 * state that one JVM shares between tests set back. ButterKnife ignores clicks until a click's re-enable runnable
 * has run on the main looper; a test that ends right after a click leaves clicks off for the next one. Likewise
 * ReportApiRepository drops every report while one is in flight, and a test that ends before its report's end
 * ran on the main looper leaves it in flight for good (so do UpgradeManager's check and download). FileProvider keeps the roots it first read (the first test's
 * own directories), so a later test's files would be outside them. DeviceUtil keeps the device id a test gave;
 * the device's android id is given where the app reads it, as on a phone, and the phone's calendar provider is a
 * stand-in (PhoneCalendarProvider in stubs/java), empty for each test.
 * The screens an earlier test left open stay subscribed to the event bus: each test gets a bus of its own, as App
 * builds it on a phone (MAIN subscribers run on the main looper).
 */
public class TestStateReset implements TestEnvironmentLifecyclePlugin {
    @Override
    @SuppressWarnings("unchecked")
    public void onSetupApplicationState() {
        try {
            Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field reporting = ReportApiRepository.class.getDeclaredField("reporting");
            reporting.setAccessible(true);
            reporting.setBoolean(ReportApiRepository.getInstance(), false);
            for (String busy : new String[]{"requesting", "downloading"}) {
                Field upgrade = com.alvonix.upgrade.UpgradeManager.class.getDeclaredField(busy);
                upgrade.setAccessible(true);
                upgrade.setBoolean(com.alvonix.upgrade.UpgradeManager.getInstance(), false);
            }
            Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            Field androidId = com.belletro.weather.util.DeviceUtil.class.getDeclaredField("androidId");
            androidId.setAccessible(true);
            androidId.set(null, null);
            // a phone answers android_id where DeviceUtil reads it (Settings.System hands it on to Settings.Secure)
            android.provider.Settings.System.putString(null, android.provider.Settings.Secure.ANDROID_ID, "5f2c1e3a9b7d4c60");
            // the phone's calendar provider is a package of its own: when the app first asks for com.android.calendar,
            // the resolver makes the provider with the application as its context, to tell watchers of its writes
            android.content.pm.ProviderInfo calendar = new android.content.pm.ProviderInfo();
            calendar.authority = android.provider.CalendarContract.AUTHORITY;
            calendar.name = com.android.providers.calendar.PhoneCalendarProvider.class.getName();
            android.content.pm.PackageInfo phone = new android.content.pm.PackageInfo();
            phone.packageName = calendar.packageName = "com.android.providers.calendar";
            phone.providers = new android.content.pm.ProviderInfo[]{calendar};
            Field packages = org.robolectric.shadows.ShadowPackageManager.class.getDeclaredField("packageInfos");
            packages.setAccessible(true);
            ((java.util.Map<String, Object>) packages.get(null)).put(phone.packageName, phone);
            Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null); // App makes it anew
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
