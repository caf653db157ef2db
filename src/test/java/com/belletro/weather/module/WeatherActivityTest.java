/*
 * Drives the main activity under Robolectric, with a local server rule answering its requests. The
 * first test goes through the agreement dialog, the four-page pager, the settings entry on the
 * last tab and the back key sequence. The second withholds storage permission so that accepting
 * the agreement leads to a permission request; it then grants the permission and waits for the
 * upgrade dialog, whose text must match the first upgrade entry the server returns.
 */
package com.belletro.weather.module;

import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.belletro.weather.module.mine.MineSettingWeaActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: agreement, the four tabs, the discovery tab's settings entry, the back key and the upgrade offer. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {
    /**
     * The Robolectric application, used to grant or deny permissions and to resolve strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void startServer() throws Exception {
        // Both permissions are granted up front; the second test then revokes storage on its own
        // to force the request path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs the tasks queued on the main looper so that work posted by a click is done before the
     * next assertion.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreementTabsSettingsEntryAndBackKey() {
        ActivityController<WeatherActivity> controller =
                Robolectric.buildActivity(WeatherActivity.class, new Intent(app, WeatherActivity.class)).setup();
        WeatherActivity main = controller.get();

        // The first dialog after setup is the legal agreement; clicking its goon button must close
        // it.
        AlertDialog legal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(legal.isShowing());
        legal.findViewById(R.id.goon).performClick();
        assertFalse(legal.isShowing());
        // The preference defaults to true here, so reading false proves the click wrote it.
        assertFalse(Prefs.getBoolean("unread_legal_agreement", true));

        ViewPager pager = main.findViewById(R.id.mViewPager);
        // Tab 4 maps to page index 3, the last of the four pages.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        main.findViewById(R.id.main_alpha_tab_4).performClick();
        idle();
        assertEquals(3, pager.getCurrentItem());
        // The settings button sits on that last page and starts MineSettingWeaActivity.
        main.findViewById(R.id.setting).performClick();
        assertEquals(MineSettingWeaActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // back: to the calendar tab first, then a warning, then out
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        // On tab 0 the first back press only shows the back_twice_quit toast and leaves the
        // activity running.
        main.onBackPressed();
        assertEquals(app.getString(R.string.back_twice_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A further back press after the warning finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void onceStorageIsAllowedTheServersNewestVersionIsOffered() throws Exception {
        // Storage is denied before setup so that accepting the agreement makes the activity ask
        // for it.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WeatherActivity main = Robolectric.buildActivity(WeatherActivity.class, new Intent(app, WeatherActivity.class))
                .setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.goon).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Exactly one permission, storage, must be in the request.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivers the system's answer by hand, reusing the request code the activity chose, since
        // Robolectric shows no permission prompt.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The upgrade dialog appears only after the server call returns, so awaitMain polls until
        // its content view exists.
        awaitMain(() -> ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_content) != null);

        TextView notes = ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_content);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The expected notes come from the server rule's data for /api/app/upgrade: the
        // description of the first array entry.
        assertEquals(server.data("/api/app/upgrade").getAsJsonArray().get(0).getAsJsonObject().get("description").getAsString(),
                notes.getText().toString());
    }
}
