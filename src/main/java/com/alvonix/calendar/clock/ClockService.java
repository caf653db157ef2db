/*
 * Bound service whose binder has a single call that returns the current session token from
 * SessionManager. Each bind creates a new binder, so another component can read the token across
 * the binder interface.
 */
package com.alvonix.calendar.clock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.belletro.weather.module.account.SessionManager;
import com.alvonix.starcalendar.StarClockService;

public class ClockService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new ClockBinder();
    }

    class ClockBinder extends StarClockService.Stub {

        @Override
        public String getAccount() {
            return SessionManager.getToken();
        }
    }


}
