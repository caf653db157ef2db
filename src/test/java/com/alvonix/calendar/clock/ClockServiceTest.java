/*
 * Creates ClockService under Robolectric, binds it, and sends one raw transaction to check that
 * the binder replies with the token SessionManager holds. The session token is static state, so
 * @After clears it before the next test.
 */
package com.alvonix.calendar.clock;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.belletro.weather.module.account.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The clock binds the calendar's token service and reads the signed-in session's token through the binder. */
@RunWith(RobolectricTestRunner.class)
public class ClockServiceTest {

    @After
    public void signOut() {
        SessionManager.setToken(null);
    }

    @Test
    public void theBoundServiceAnswersTheSessionToken() throws Exception {
        SessionManager.setToken("tk-clock");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockService.class);
        IBinder binder = Robolectric.buildService(ClockService.class, intent).create().get().onBind(intent);

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The token must match the binder's descriptor or the call is refused;
        // FIRST_CALL_TRANSACTION is the code that answers with the token.
        data.writeInterfaceToken("com.alvonix.starcalendar.StarClockService");
        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
        reply.readException();
        // The reply holds only the no-exception header and then the token string, read in that
        // order.
        assertEquals("tk-clock", reply.readString());
        data.recycle();
        reply.recycle();
    }
}
