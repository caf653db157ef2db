/*
 * Changes the password of a signed-in user through ChangePasswordActivity. The @Before method puts
 * a token and a user with a mobile number into SessionManager, and the @After method clears them.
 * The test types the code and the new password, submits, polls the main looper until the activity
 * finishes, and then checks the body posted to the server and the success toast.
 */
package com.belletro.weather.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alvonix.calendar.data.account.User;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the password: the code and the new password are sent to the account server, then the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void signIn() throws Exception {
        SessionManager.setToken("tk-pwd");
        // The mobile number given here is what the screen must show in text_mobile_number.
        SessionManager.setUser(new Gson().fromJson("{\"uid\":\"u3\",\"mobile\":\"13800000000\"}", User.class));
    }

    @After
    public void signOut() {
        SessionManager.setToken(null);
        SessionManager.setUser(null);
    }

    /**
     * Each input id names a container whose first child is the EditText, so the text goes to that
     * child.
     */
    private static void type(ChangePasswordActivity activity, int fieldId, String text) {
        ((EditText) ((ViewGroup) activity.findViewById(fieldId)).getChildAt(0)).setText(text);
    }

    @Test
    public void theNewPasswordIsSentWithTheCodeAndTheScreenCloses() throws Exception {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.text_mobile_number)).getText().toString());

        type(activity, R.id.edit_text_verify_code, "123456");
        type(activity, R.id.text_password, "newpass1");
        activity.findViewById(R.id.text_submit_btn).performClick();
        // Polls for up to 100 × 50 ms, about five seconds, idling the main looper each time so
        // that the server's reply, which arrives on another thread, reaches the activity and
        // closes it.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        // The first body posted to /user/bindUserPwd must carry the typed code, the new password
        // and the session token under "tk".
        JsonObject sent = server.posted("/user/bindUserPwd").get(0).getAsJsonObject();
        assertEquals("123456", sent.get("code").getAsString());
        assertEquals("newpass1", sent.get("pwd").getAsString());
        assertEquals("tk-pwd", sent.get("tk").getAsString());
        assertEquals(activity.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
    }
}
