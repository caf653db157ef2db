package com.belletro.weather.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.alvonix.calendar.data.account.User;
import com.belletro.weather.server.ServerRule;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** Logging out from the confirm dialog: the server is told, then the session is cleared and announced. */
@RunWith(RobolectricTestRunner.class)
public class LogoutDialogTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onAccountEvent(AccountEvent event) {
        events.add(event.getStatus());
    }

    @Before
    public void signIn() throws Exception {
        SessionManager.setToken("tk-logout");
        SessionManager.setUser(new Gson().fromJson("{\"uid\":\"u9\"}", User.class));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        SessionManager.setToken(null);
        SessionManager.setUser(null);
    }

    @Test
    public void confirmingLogsOutOnTheServerAndClearsTheSession() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogoutDialog.showLogoutDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        for (int i = 0; i < 100 && SessionManager.hasToken(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(SessionManager.hasToken());
        assertNull(SessionManager.getUser());
        assertEquals(1, server.posted("/user/clientlogout").size());
        assertTrue(events.contains(1));
    }
}
