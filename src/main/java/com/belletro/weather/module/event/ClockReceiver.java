/*
 * Forwards the NOTIFY_CLOCK_EVENT broadcast to the default EventBus as an EventAlarm built from -1
 * and 4. A null intent or any other action posts nothing.
 */
package com.belletro.weather.module.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

public class ClockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent it) {
        if ( null != it && "com.alvonix.calendar.action.NOTIFY_CLOCK_EVENT".equals(it.getAction())) {
            EventAlarm eventAlarm = new EventAlarm(-1, 4);
            EventBus.getDefault().post(eventAlarm);
        }
    }
}
