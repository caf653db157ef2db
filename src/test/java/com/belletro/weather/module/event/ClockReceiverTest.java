/*
 * The test object itself subscribes to the default EventBus between Before and After, collecting
 * each EventAlarm it receives into a list. It then sends the clock broadcast to ClockReceiver
 * through the application and idles the main looper, so the broadcast is delivered before the list
 * is counted.
 */
package com.belletro.weather.module.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A change in the clock reaches the calendar: the clock's broadcast arrives at ClockReceiver, which posts an EventAlarm. */
@RunWith(RobolectricTestRunner.class)
public class ClockReceiverTest {
    private final List<EventAlarm> posted = new ArrayList<>();

    @Subscribe
    public void onEventAlarm(EventAlarm alarm) {
        posted.add(alarm);
    }

    @Before
    public void listen() {
        // EventBus requires a @Subscribe method on a registered object, which onEventAlarm
        // provides. Unregistering in After stops later posts from reaching this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void theClocksBroadcastIsPostedAsAnEventChange() {
        Application app = RuntimeEnvironment.getApplication();
        // as the clock's alarm list sends it after adding or deleting an alarm
        Intent intent = new Intent("com.alvonix.calendar.action.NOTIFY_CLOCK_EVENT");
        // The explicit component delivers the broadcast straight to ClockReceiver by class name.
        intent.setComponent(new ComponentName(app.getPackageName(), "com.belletro.weather.module.event.ClockReceiver"));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, posted.size());
        // Exactly one EventAlarm must be posted, and it carries alarmDefType 4.
        assertEquals(4, posted.get(0).alarmDefType);
    }
}
