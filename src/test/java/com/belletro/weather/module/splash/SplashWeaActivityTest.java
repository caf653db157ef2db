/*
 * Tests the launcher screen, opened through the package's launch intent so that the launcher entry
 * is checked as well. With five permissions granted, accepting the tips dialog stores
 * warm_tips_deny as false. After a 1500 ms delay the screen opens WeatherActivity and finishes.
 * With the tips flag already false and no permissions granted, the screen requests
 * READ_PHONE_STATE. Denying it shows a sheet whose exit entry finishes the screen without opening
 * anything else.
 */
package com.belletro.weather.module.splash;

import static com.belletro.weathercal.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher screen, started by the app's launch intent, up to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashWeaActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Resolves the launcher intent and asserts it names SplashWeaActivity before setup() builds
     * the activity from it.
     */
    private ActivityController<SplashWeaActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashWeaActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashWeaActivity.class, intent).setup();
    }

    @Test
    public void acceptingTheTipsWithEveryPermissionOpensTheMainScreen() {
        // All five permissions are granted up front, so this flow reaches the tips dialog and
        // needs no permission answer.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<SplashWeaActivity> splash = launch();

        // The latest dialog is the tips AlertDialog shown during setup.
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        tips.findViewById(R.id.goon).performClick();
        // The default passed is true, so reading false proves the click stored the flag, not that
        // the key was missing.
        assertFalse(Prefs.getBoolean("warm_tips_deny", true));
        // Nothing starts right after the click; the main screen comes only after the delay.
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());

        // Advancing the main looper's clock by 1500 ms runs the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void refusingThePhonePermissionOffersTheSettingsOrExit() {
        // Sets the tips flag as already accepted, so this run goes to the permission request.
        Prefs.put("warm_tips_deny", false);
        ActivityController<SplashWeaActivity> splash = launch();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions[0]);

        // Calls the result callback directly, with the request code taken from the recorded
        // request and a denial for the one permission.
        splash.get().onRequestPermissionsResult(shadowOf(splash.get()).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        // the system's permission screen was the only screen opened
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash.get()).getNextStartedActivity().getAction());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // withText finds the view showing the exit string inside the sheet's decor view and clicks
        // it.
        withText(sheet.getWindow().getDecorView(), app.getString(R.string.exit)).performClick();

        assertTrue(splash.get().isFinishing());
        // The permission screen was already taken off the queue above, so null means nothing else
        // was started.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

}
