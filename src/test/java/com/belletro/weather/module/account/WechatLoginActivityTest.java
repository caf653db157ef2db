package com.belletro.weather.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.belletro.weathercal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The WeChat login screen: login needs the policy agreement, and a phone without WeChat is told so. */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginActivityTest {

    /** Clicks one view; the looper then runs, so the click debouncer lets the next click through. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginNeedsTheAgreementAndWeChatInstalled() {
        WechatLoginActivity activity = Robolectric.buildActivity(WechatLoginActivity.class).setup().get();
        View submit = activity.findViewById(R.id.submit_layout);
        assertTrue(submit.isEnabled());

        click(submit);
        assertEquals(activity.getString(R.string.weixin_not_install), ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.login_box_img));
        assertFalse(submit.isEnabled());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.login_box_check).getVisibility());

        click(activity.findViewById(R.id.login_box_img));
        assertTrue(submit.isEnabled());
    }
}
