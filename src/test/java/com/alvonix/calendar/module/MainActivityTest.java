/*
 * Drives MainActivity through Robolectric, with ServerRule answering its network calls and phone,
 * storage and SMS permissions granted before each test. The first test accepts the legal dialog,
 * checks the four-page pager and tab switching, then delivers a mode-change intent. The second
 * test starts from a deep link with the agreement already accepted and expects the version guide
 * dialog. Both tests take the activity down through pause, stop and destroy.
 */
package com.alvonix.calendar.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alvonix.calendar.module.setting.AppSettings;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The older home screen: agreement, its tabs, and a mode change rebuilding the pages for the new mode. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void grant() {
        // Granted before setup(), so the activity's start-up runs with these permissions already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
    }

    @Test
    public void agreementTabsAndAModeChange() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = controller.get();
        // The agreement is the latest dialog after setup() when its unread flag is still unset.
        AlertDialog legal = (AlertDialog) ShadowDialog.getLatestDialog();
        legal.findViewById(R.id.goon).performClick();
        // The default true passed here would come back if tapping continue had not stored false
        // under the flag.
        assertFalse(Prefs.getBoolean(MainActivity.PREF_UNREAD_LEGAL_AGREEMENT, true));

        ViewPager pager = main.findViewById(R.id.mViewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_alpha_tab_game).getVisibility());
        main.findViewById(R.id.main_alpha_tab_2).performClick();
        // Idling the main looper lets the queued page change finish before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());

        // the female setting saves its mode and opens the home with it, as startMainActivityWithMode does
        AppSettings.setCalendarMode(5);
        // newIntent reaches the existing activity, which must switch to mode 5, return to page 0
        // and keep at least four pages.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra(MainActivity.EXTRA_MODE_CHANGE, 5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, main.getMode());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(pager.getAdapter().getCount() >= 4);
        controller.pause().stop().destroy();
    }

    @Test
    public void aLinkWithoutATabOpensTheHomeAndShowsTheUnreadVersionGuide() {
        // Marking the agreement read skips the legal dialog, so the version guide can show.
        Prefs.put(MainActivity.PREF_UNREAD_LEGAL_AGREEMENT, false);
        // The link carries only a from parameter and names no tab.
        Intent link = new Intent(app, MainActivity.class).setData(Uri.parse("calendar://home?from=push"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        // Searches every shown dialog for one still showing that has a version view, rather than
        // only the latest dialog.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.version) != null));
        // Showing the guide stores its unread flag as false.
        assertFalse(Prefs.getBoolean(MainActivity.PREF_UNREAD_VERSION_GUIDE, true));
        controller.pause().stop().destroy();
    }
}
