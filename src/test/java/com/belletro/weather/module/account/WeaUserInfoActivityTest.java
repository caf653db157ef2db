package com.belletro.weather.module.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.alvonix.calendar.data.account.User;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.widget.InputDialog;
import com.belletro.weathercal.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Editing the nickname on the profile screen: sent to the account server, then kept in the session. */
@RunWith(RobolectricTestRunner.class)
public class WeaUserInfoActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void signIn() throws Exception {
        SessionManager.setToken("tk-profile");
        SessionManager.setUser(new Gson().fromJson("{\"uid\":\"u5\",\"nickname\":\"Ann\",\"gender\":2}", User.class));
    }

    @After
    public void signOut() {
        SessionManager.setToken(null);
        SessionManager.setUser(null);
    }

    @Test
    public void aNewNicknameIsSentAndSavedForTheSession() throws Exception {
        WeaUserInfoActivity activity = Robolectric.buildActivity(WeaUserInfoActivity.class).setup().get();
        TextView nickname = activity.findViewById(R.id.text_nick_name);
        assertEquals("Ann", nickname.getText().toString());

        activity.findViewById(R.id.item_user_nick_name).performClick();
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText("Annie");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && !"Annie".equals(SessionManager.getUser().getNickname()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Annie", nickname.getText().toString());
        assertEquals("Annie", SessionManager.getUser().getNickname());
        assertEquals("Annie", server.posted("/user/updateUserInfo").get(0).getAsJsonObject().get("nickname").getAsString());
    }
}
