/*
 * Calls the Xiaomi receiver's arrival and click callbacks and CustomJPushMessageReceiver's arrival
 * callback directly with SDK message objects. It then reads the next started activity, preferences
 * and posted notifications. The ad_limit_time preference serves as a marker: set to 3 before a
 * delivery, it shows whether a clear-splash command ran. The opened helper runs the Xiaomi click
 * path for each extras map under one fixed message id and title.
 */
package com.common.push.mipush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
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

/** The Xiaomi and JPush receivers open what a tapped message names; a JPush command message runs once for its message id;
 * a message naming no action arrives as an ordinary push. */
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
        // The intent URI names the feedback activity in this app's package; the receiver must
        // start exactly that component.
        extra.put("intent_url", "intent:#Intent;component=com.belletro.weathercal/"
                + "com.belletro.weather.module.setting.feedback.FeedbackWeaActivity;end");
        message.setExtra(extra);

        new MiPushReceiver().onNotificationMessageClicked(app, message);
        // Idling the main looper lets any work the receiver posted there reach startActivity
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.belletro.weather.module.setting.feedback.FeedbackWeaActivity", opened.getComponent().getClassName());
        assertEquals(app.getPackageName(), opened.getComponent().getPackageName());
    }

    @Test
    public void aJPushCommandRunsOnceForItsMessageId() {
        NotificationMessage message = new NotificationMessage();
        // The message id keys the once-only rule: the second delivery below reuses this same
        // object and id.
        message.msgId = "jp-1";
        message.notificationId = 3;
        message.notificationExtras = "{\"push_action\":\"calendar_clear_splash\"}";
        Prefs.put("ad_limit_time", 3);
        new CustomJPushMessageReceiver().onNotifyMessageArrived(app, message);
        // the splash limits are dropped
        assertEquals(-1, Prefs.getInt("ad_limit_time", -1));

        // the same message delivered again runs nothing
        Prefs.put("ad_limit_time", 3);
        // The same message delivered again must leave the freshly stored 3 untouched.
        new CustomJPushMessageReceiver().onNotifyMessageArrived(app, message);
        assertEquals(3, Prefs.getInt("ad_limit_time", -1));
    }

    @Test
    public void aMessageWithoutAnActionArrivesAsAnOrdinaryPush() {
        Map<String, String> extra = new HashMap<>();
        extra.put("web_url", "http://pages.example/sale.html");
        MiPushMessage mi = new MiPushMessage();
        mi.setTitle("Sale");
        mi.setExtra(extra);
        Prefs.put("ad_limit_time", 3);
        // With no push_action, the Xiaomi arrival must not run a command, so the marker stays 3.
        new MiPushReceiver().onNotificationMessageArrived(app, mi);
        assertEquals(3, Prefs.getInt("ad_limit_time", -1));

        NotificationMessage jp = new NotificationMessage();
        jp.msgId = "jp-2";
        jp.notificationId = 4;
        jp.notificationTitle = "Sale";
        jp.notificationContent = "Today only";
        jp.notificationExtras = "{\"web_url\":\"http://pages.example/sale.html\"}";
        new CustomJPushMessageReceiver().onNotifyMessageArrived(app, jp);
        // The JPush message without an action is expected to post an ordinary notification under
        // its own id, 4.
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4));
    }

    /**
     * Both calls in the last test use the same message id, and each is expected to start an
     * activity; getNextStartedActivity takes the oldest start not yet read, so each call reads its
     * own.
     */
    private Intent opened(Map<String, String> extra) {
        MiPushMessage message = new MiPushMessage();
        message.setMessageId("mi-open");
        message.setTitle("Today");
        message.setExtra(extra);
        new MiPushReceiver().onNotificationMessageClicked(app, message);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aTappedMessageWhoseDeepLinkNoAppTakesOpensItsPageAndOneNamingNothingTheApp() {
        // a deep link no app takes, with a web page: the page
        Map<String, String> extra = new HashMap<>();
        extra.put("push_action", "calendar_web");
        // No installed package handles this scheme, so the deep link cannot resolve and the web
        // page is expected instead.
        extra.put("deep_link_url", "absentapp://news/1");
        extra.put("web_url", "http://pages.example/news.html");
        Intent page = opened(extra);
        assertEquals("com.belletro.weather.module.browser.BrowserActivity", page.getComponent().getClassName());
        assertEquals("http://pages.example/news.html", page.getStringExtra("url"));
        // The browser's title comes from the message title set in the helper.
        assertEquals("Today", page.getStringExtra("title"));
        // nothing named: the app starts
        extra.clear();
        // calendar_default with no url must open the app itself, compared by component with the
        // package manager's launch intent.
        extra.put("push_action", "calendar_default");
        Intent start = opened(extra);
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                start.getComponent());
    }
}
