/*
 * Checks the star-selection binder in-process by saving a star, a wallpaper tagged with that
 * star's name and a default alarm tied to the star, then sending the raw parcel a client proxy
 * would send for onStarSelected and reading the alarm back to see that it now carries the
 * wallpaper's id.
 */
package com.eldeno.clock.starclock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.eldeno.clock.starclock.models.Alarm;
import com.eldeno.clock.starclock.models.StarMedia;
import com.eldeno.clock.starclock.models.WallPaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app, bound to the star selection service, tells the clock its user picked a star. */
@RunWith(RobolectricTestRunner.class)
public class UserSelectStarAidlServiceTest {

    @Test
    public void aPickedStarGivesTheDefaultAlarmsItsWallpaper() throws Exception {
        StarMedia star = new StarMedia();
        star.setName("Lin Mei");
        // save() returns true only when LitePal stored the row, so getId() below holds a real row
        // id.
        assertTrue(star.save());
        WallPaper wallpaper = new WallPaper();
        // Same string as the star's name; the wallpaper holds no star id, only this name.
        wallpaper.setClass_by_star("Lin Mei");
        assertTrue(wallpaper.save());
        Alarm alarm = new Alarm();
        alarm.setHour(6);
        alarm.setDefaultSet(true);
        alarm.setStarmedia_id(star.getId());
        assertTrue(alarm.save());

        Intent bind = new Intent(RuntimeEnvironment.getApplication(), UserSelectStarAidlService.class);
        // setupService returns the created service, and calling onBind on it hands back its own
        // binder, so transact below runs synchronously on this thread.
        IBinder binder = Robolectric.setupService(UserSelectStarAidlService.class).onBind(bind);
        // what a client's proxy writes for onStarSelected(author, starType, other)
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The token must equal the descriptor the stub enforces, or the call is rejected; the
        // three values then follow in parameter order.
        data.writeInterfaceToken("com.eldeno.clock.starclock.IQueryUserSelectStar");
        data.writeString("user");
        data.writeInt(1);
        data.writeString("");
        // FIRST_CALL_TRANSACTION + 1 is the code AIDL gives the interface's second declared
        // method; transact returns false for a code the stub does not handle.
        assertTrue(binder.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0));
        // Throws if the service wrote an exception into the reply, so a failure inside the call
        // fails the test here.
        reply.readException();
        data.recycle();
        reply.recycle();

        // Re-reads the row, because the in-memory alarm object is not updated by the service.
        assertEquals(wallpaper.getId(), LitePal.find(Alarm.class, alarm.getId()).getWallpaper_id());
    }
}
