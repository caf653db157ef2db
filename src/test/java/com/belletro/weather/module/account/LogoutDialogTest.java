/*
 * Logs out through the settings screen's logout row and its confirm dialog. The test registers
 * itself on the default EventBus to record AccountEvent statuses. It clicks the row, confirms, and
 * waits until the session has no token. It then checks that one logout was posted to the server,
 * that status 1 was announced, that the note cache was emptied and that the list lost two rows.
 * Teardown unregisters and resets the static session and the NoteCache singleton.
 */
package com.belletro.weather.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.belletro.weathercal.MainLooper.awaitMain;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvonix.calendar.data.account.User;
import com.belletro.weather.module.mine.MineSettingWeaActivity;
import com.belletro.weather.module.note.cache.NoteCache;
import com.belletro.weather.module.note.data.EncryptPattern;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Logging out from the settings row's confirm dialog: the server is told, then the session and the note cache are cleared and announced. */
@RunWith(RobolectricTestRunner.class)
public class LogoutDialogTest {
    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * Statuses of every AccountEvent received while registered, filled on whichever thread
     * EventBus posts from.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onAccountEvent(AccountEvent event) {
        events.add(event.getStatus());
    }

    @Before
    public void signIn() throws Exception {
        SessionManager.setToken("tk-logout");
        SessionManager.setUser(new Gson().fromJson("{\"uid\":\"u9\"}", User.class));
        // Registered before the test runs so that the announcement made during logout is caught.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops this instance from receiving events after its test has finished.
        EventBus.getDefault().unregister(this);
        // NoteCache is a singleton, so its note and dismissed flag are reset for the tests that
        // follow.
        NoteCache.getInstance().setNote(null);
        NoteCache.getInstance().setDismissed(false);
        SessionManager.setToken(null);
        SessionManager.setUser(null);
    }

    @Test
    public void confirmingFromTheSettingsRowLogsOutOnTheServerAndClearsTheSessionAndTheNoteCache() throws Exception {
        NoteCache.getInstance().setNote(new EncryptPattern()); // a note unlocked in this session
        ActivityController<MineSettingWeaActivity> controller = Robolectric.buildActivity(MineSettingWeaActivity.class).setup();
        MineSettingWeaActivity settings = controller.get();
        RecyclerView rows = settings.findViewById(R.id.setting_list);
        // Measuring and laying out the RecyclerView makes it create child views; row() only
        // searches children that exist. The 4000 px height leaves room for every row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        // Taken while signed in, to compare with the shorter list after logout.
        int signedInRows = rows.getAdapter().getItemCount();
        row(rows, settings.getString(R.string.logout)).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();

        // In this dialog the negative button is the one that confirms logout.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Logout finishes after the server call, so the test waits on the main looper until the
        // token is gone.
        awaitMain(() -> !SessionManager.hasToken());

        assertFalse(SessionManager.hasToken());
        assertNull(SessionManager.getUser());
        assertEquals(1, server.posted("/user/clientlogout").size());
        assertTrue(events.contains(1));
        assertFalse(NoteCache.getInstance().hasActiveNote());
        assertNull(NoteCache.getInstance().getNote());
        // the settings list is built again without the account and logout rows
        assertEquals(signedInRows - 2, rows.getAdapter().getItemCount());
        // Takes the settings activity through the rest of its lifecycle.
        controller.pause().stop().destroy();
    }

    /**
     * Looks for the first laid-out row whose first child is a ViewGroup with a TextView at index 0
     * showing the label. It throws an AssertionError when there is no such row.
     */
    private static View row(RecyclerView rows, String label) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildAt(0) instanceof ViewGroup
                    && label.equals(((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + label);
    }
}
