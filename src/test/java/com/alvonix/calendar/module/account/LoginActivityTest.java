/*
 * Opens LoginActivity under Robolectric against ServerRule, types a mobile number, taps the
 * send-code control and submits a code, then checks what SessionManager holds. By default the
 * server accepts any code and builds the user from the number. textedCodeOnly replaces both
 * endpoints, so that only a number that was sent a code, paired with the fixed code, signs in;
 * anything else fails with error 10021. awaitMain waits for the asynchronous responses to reach
 * the main thread. Session state is static, so @After clears the token and user.
 */
package com.alvonix.calendar.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvonix.calendar.data.account.User;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.account.UserPictures;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.server.StandInServer;
import com.belletro.weather.widget.AdditionEditText;
import com.belletro.weathercal.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import static com.belletro.weathercal.MainLooper.awaitMain;

/**
 * Phone and SMS-code login: the stand-in server's plain sign-in takes the number in as its user; where the code is
 * texted, a wrong code is refused and the right one signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * Numbers the send-code endpoint received, in order. The login handler checks this list, so
     * submitting before a code is sent fails.
     */
    private final List<String> texted = new ArrayList<>();

    private void textedCodeOnly() {
        // the code sent by text is only known to the server and the phone: these two compute it
        server.register("/user/sendMobileCode", (request, s) -> {
            texted.add(request.param("mobile"));
            return new JsonObject();
        });
        server.register("/user/mobileShortRegAndLogin", (request, s) -> {
            // An untexted number or any other code throws a Failure, and its message is what the
            // page shows in the error alert.
            if (!texted.contains(request.param("mobile")) || !"246810".equals(request.param("code"))) {
                throw new StandInServer.Failure(10021, "验证码错误");
            }
            JsonObject user = new JsonObject();
            user.addProperty("uid", "u-1");
            user.addProperty("mobile", request.param("mobile"));
            // The token a successful sign-in should store; the wrong-code step checks that it is
            // absent.
            user.addProperty("ssoToken", "tk-phone");
            return user;
        });
    }

    @After
    public void stopServer() {
        SessionManager.setToken(null);
        SessionManager.setUser(null);
    }

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
    }

    /**
     * setup() takes the activity through create, start and resume, so its views can be looked up
     * at once.
     */
    private static ActivityController<LoginActivity> open() {
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup();
    }

    @Test
    public void theStandInSignsTheNumberInAsItsUserWithNameAndPicture() throws Exception {
        ActivityController<LoginActivity> controller = open();
        LoginActivity page = controller.get();
        AdditionEditText code = page.findViewById(R.id.edit_sms_code);
        ((AdditionEditText) page.findViewById(R.id.edit_mobile_number)).setEditTextContent("13900139000");
        ((ViewGroup) code).getChildAt(1).performClick();
        // Waits for the send response's toast, then checks that it is the code-sent text.
        awaitMain(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.verify_code_already_send), ShadowToast.getTextOfLatestToast());

        code.setEditTextContent("135791");
        page.findViewById(R.id.text_submit_btn).performClick();
        awaitMain(page::isFinishing);
        User user = SessionManager.getUser();
        // The session token stored must be the one carried by the signed-in user.
        assertEquals(user.getSsoToken(), SessionManager.getToken());
        assertEquals("13900139000", user.getMobile());
        // The default nickname ends with the number's last four digits.
        assertEquals("用户9000", user.getNickname());
        // The picture URL is built on the test server's own address, so it is compared through
        // server.url().
        assertEquals(server.url() + "/files/avatar.png", UserPictures.getPicturePart(user, 0));
        controller.pause().stop().destroy();
    }

    @Test
    public void aWrongCodeIsRefusedAndTheTextedOneSignsIn() throws Exception {
        textedCodeOnly();
        ActivityController<LoginActivity> controller = open();
        LoginActivity page = controller.get();
        AdditionEditText mobile = page.findViewById(R.id.edit_mobile_number);
        AdditionEditText code = page.findViewById(R.id.edit_sms_code);
        TextView alert = page.findViewById(R.id.text_error_alert);

        mobile.setEditTextContent("13800138000");
        // The field shows the number in 3-4-4 groups separated by spaces.
        assertEquals("138 0013 8000", mobile.getEditTextContent());
        ((ViewGroup) code).getChildAt(1).performClick();
        awaitMain(() -> !texted.isEmpty());
        // The server gets the bare digits, without the display spaces.
        assertEquals("13800138000", texted.get(0));

        code.setEditTextContent("111111");
        page.findViewById(R.id.text_submit_btn).performClick();
        awaitMain(() -> alert.getVisibility() == View.VISIBLE);
        assertEquals("验证码错误", alert.getText().toString());
        // The refused code stored no session token.
        assertNotEquals("tk-phone", SessionManager.getToken());

        code.setEditTextContent("246810");
        page.findViewById(R.id.text_submit_btn).performClick();
        // The fixed code for the texted number signs in, and the page finishes.
        awaitMain(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals("tk-phone", SessionManager.getToken());
        controller.pause().stop().destroy();
    }
}
