package com.common.push.mipush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belletro.weather.util.Prefs;
import com.common.push.jpush.CustomJPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;

import cn.jpush.android.api.NotificationMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Xiaomi push receiver opens the screen a tapped message names; a JPush command message runs once for its message id. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aTappedXiaomiMessageOpensTheScreenItNames() {
        MiPushMessage message = new MiPushMessage();
        message.setMessageId("mi-1");
        message.setTitle("Tell us");
        Map<String, String> extra = new HashMap<>();
        extra.put("push_action", "calendar_web");
        extra.put("intent_url", "intent:#Intent;component=com.belletro.weathercal/"
                + "com.belletro.weather.module.setting.feedback.FeedbackWeaActivity;end");
        message.setExtra(extra);

        new MiPushReceiver().onNotificationMessageClicked(app, message);
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.belletro.weather.module.setting.feedback.FeedbackWeaActivity", opened.getComponent().getClassName());
        assertEquals(app.getPackageName(), opened.getComponent().getPackageName());
    }

    @Test
    public void aJPushCommandRunsOnceForItsMessageId() {
        NotificationMessage message = new NotificationMessage();
        message.msgId = "jp-1";
        message.notificationId = 3;
        message.notificationExtras = "{\"push_action\":\"calendar_clear_splash\"}";
        Prefs.put("ad_limit_time", 3);
        new CustomJPushMessageReceiver().onNotifyMessageArrived(app, message);
        // the splash limits are dropped
        assertEquals(-1, Prefs.getInt("ad_limit_time", -1));

        // the same message delivered again runs nothing
        Prefs.put("ad_limit_time", 3);
        new CustomJPushMessageReceiver().onNotifyMessageArrived(app, message);
        assertEquals(3, Prefs.getInt("ad_limit_time", -1));
    }
}
