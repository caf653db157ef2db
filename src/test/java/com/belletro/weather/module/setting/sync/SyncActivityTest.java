/*
 * Tests cloud sync of calendar events between EventStore and the ServerRule server, with the
 * session's token and user set through SessionManager. Two tests register fixed answers for
 * /data/GetUserEventNumber and /data/pullData. The others use the server's own handling, which
 * counts and returns the events the phone pushed to it. Saving an event pushes it, and the reply
 * sets status 9 and a uuid. Deleting through deleteAndNotify pushes the deletion, and the server's
 * reply removes the row. The sync page shows the cloud count first, then its button runs a pull
 * that ends with the sync_done text.
 */
package com.belletro.weather.module.setting.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alvonix.calendar.data.Event;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.rom.AccountAndDataWeaActivity;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.account.User;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static com.belletro.weathercal.MainLooper.awaitMain;

/** Account and data, then cloud sync: the cloud count and events pushed to and pulled from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SyncActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * SessionManager is reached through static calls, so the token and user would carry into the
     * next test; clearing both starts each test signed out.
     */
    @After
    public void stopServer() {
        SessionManager.setToken(null);
        SessionManager.setUser(null);
    }

    /**
     * Waits until the sync page counts one event in the cloud with its button ready, taps the
     * button and waits until the sync is done; returns the button.
     */
    private TextView syncWithOneInTheCloud(SyncActivity sync) throws Exception {
        TextView cloud = sync.findViewById(R.id.sync_cloud_num_txt);
        TextView button = sync.findViewById(R.id.sync_btn);
        // The cloud text is the number followed by a unit; waiting for a leading "1" makes sure
        // the count request finished before the tap.
        awaitMain(() -> cloud.getText().toString().startsWith("1"));
        // The button must read sync_now before it is tapped, so the tap starts a sync from the
        // page's ready state.
        assertEquals(app.getString(R.string.sync_now), button.getText().toString());
        button.performClick();
        // contentEquals compares with the CharSequence the TextView holds without first turning it
        // into a String.
        awaitMain(() -> app.getString(R.string.sync_done).contentEquals(button.getText()));
        return button;
    }

    @Test
    public void syncPullsTheCloudEventIntoThePhone() throws Exception {
        SessionManager.setToken("tk-1");
        // A handler gets the request and returns the JSON the server answers with; this one
        // reports one event in the cloud.
        server.register("/data/GetUserEventNumber", (request, s) -> JsonParser.parseString("{\"total\":1}"));
        AtomicReference<String> pulledWith = new AtomicReference<>();
        server.register("/data/pullData", (request, s) -> {
            // Captures the token the pull was sent with, to prove the page used the session's
            // token.
            pulledWith.set(request.param("token"));
            // One cloud entry with status 1 and an inner data object; the sync must turn it into a
            // local Event that keeps uuid u-1.
            return JsonParser.parseString("{\"data\":[{\"uuid\":\"u-1\",\"uid\":\"7\",\"status\":1,"
                    + "\"updatetime\":1767000000000,\"data\":{\"title\":\"Team dinner\",\"eventType\":0,"
                    + "\"alarmDefType\":0,\"startTime\":\"2026-12-20 19:00:00\",\"endTime\":\"2026-12-20 21:00:00\"}}]}");
        });

        // The test starts from the account page so that its sync item is checked to open
        // SyncActivity.
        AccountAndDataWeaActivity account = Robolectric.buildActivity(AccountAndDataWeaActivity.class,
                new Intent(app, AccountAndDataWeaActivity.class)).setup().get();
        account.findViewById(R.id.sync_item).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(SyncActivity.class.getName(), next.getComponent().getClassName());

        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, next).setup().get();
        TextView button = syncWithOneInTheCloud(sync);

        assertEquals(app.getString(R.string.sync_done), button.getText().toString());
        // After the pull, the local count reads one followed by the tiao unit.
        assertEquals("1" + app.getString(R.string.tiao), ((TextView) sync.findViewById(R.id.sync_local_num_txt)).getText().toString());
        // The query covers types 0 to 4, and exactly the one pulled event must be among them.
        List<Event> events = EventStore.findByTypes(0, 1, 2, 3, 4);
        assertEquals(1, events.size());
        assertEquals("Team dinner", events.get(0).getTitle());
        assertEquals("u-1", events.get(0).getUuid());
        assertEquals("tk-1", pulledWith.get());
    }

    @Test
    public void anEventSavedOnThePhoneIsPushedAndComesBackWithASync() throws Exception {
        SessionManager.setToken("tk-2");
        // A user built from JSON with only a uid; the pulled-back event must carry u9 as its
        // account name.
        SessionManager.setUser(new Gson().fromJson("{\"uid\":\"u9\"}", User.class));
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 2);
        Event event = new Event().setTitle("Dentist").setEventType(Event.EVENT_TYPE_SCHEDULE)
                .setStartTime(start.getTime()).setAlarmDefType(1);
        // saveEvent returns true once the row is stored; the push to the server follows from the
        // save.
        assertTrue(EventStore.saveEvent(event));
        // the server's answer to the push gives the phone's row its uuid and the synced state
        awaitMain(() -> EventStore.findEventById(event.getId()).getStatus() == 9);
        Event pushed = EventStore.findEventById(event.getId());
        assertEquals(9, pushed.getStatus());
        // A non-empty uuid shows the server's answer to the push was written back to the row.
        assertFalse(pushed.getUuid().isEmpty());

        // the phone loses its copy; the cloud still counts it, and a sync pulls it back
        EventStore.deleteLocal(pushed);
        // Only the phone's row is gone; the cloud count of 1 that follows shows deleteLocal pushed
        // nothing.
        assertTrue(EventStore.findByTypes(0, 1, 2, 3, 4).isEmpty());
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, new Intent(app, SyncActivity.class)).setup().get();
        TextView cloud = sync.findViewById(R.id.sync_cloud_num_txt);
        TextView button = sync.findViewById(R.id.sync_btn);
        // Repeats the helper's wait and tap without its sync_now check.
        awaitMain(() -> cloud.getText().toString().startsWith("1"));
        button.performClick();
        awaitMain(() -> app.getString(R.string.sync_done).contentEquals(button.getText()));

        List<Event> events = EventStore.findByTypes(0, 1, 2, 3, 4);
        assertEquals(1, events.size());
        assertEquals("Dentist", events.get(0).getTitle());
        // The same uuid shows the pulled event is the one pushed earlier, not a new copy.
        assertEquals(pushed.getUuid(), events.get(0).getUuid());
        assertEquals("u9", events.get(0).getAccountName());
    }
    @Test
    public void anEventDeletedOnThePhoneIsDeletedInTheCloud() throws Exception {
        SessionManager.setToken("tk-3");
        SessionManager.setUser(new Gson().fromJson("{\"uid\":\"u4\"}", User.class));
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 3);
        Event event = new Event().setTitle("Haircut").setEventType(Event.EVENT_TYPE_SCHEDULE)
                .setStartTime(start.getTime()).setAlarmDefType(1);
        assertTrue(EventStore.saveEvent(event));
        // Waiting for status 9 makes sure the event reached the cloud before it is deleted, so the
        // cloud holds a row to remove.
        awaitMain(() -> EventStore.findEventById(event.getId()).getStatus() == 9);

        // deleted as the event screens delete: marked -1 and pushed; the server's status 10 removes the row
        assertTrue(EventStore.deleteAndNotify(EventStore.findEventById(event.getId())));
        // The row goes only after the server answers the pushed deletion, hence the wait.
        awaitMain(() -> EventStore.findEventById(event.getId()) == null);
        assertNull(EventStore.findEventById(event.getId()));

        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, new Intent(app, SyncActivity.class)).setup().get();
        TextView cloud = sync.findViewById(R.id.sync_cloud_num_txt);
        // A leading "0" on a fresh sync page shows the cloud no longer counts the deleted event.
        awaitMain(() -> cloud.getText().toString().startsWith("0"));
        assertEquals("0" + app.getString(R.string.tiao), cloud.getText().toString());
    }

    @Test
    public void aSyncWithNothingChangedInTheCloudEndsDone() throws Exception {
        SessionManager.setToken("tk-4");
        server.register("/data/GetUserEventNumber", (request, s) -> JsonParser.parseString("{\"total\":1}"));
        // nothing changed since the last pull: the server's entity has no data list
        server.register("/data/pullData", (request, s) -> JsonParser.parseString("{}"));
        // Because pullData returns an entity without a data list, this checks that an empty pull
        // still ends in sync_done.
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, new Intent(app, SyncActivity.class)).setup().get();
        TextView button = syncWithOneInTheCloud(sync);
        assertEquals(app.getString(R.string.sync_done), button.getText().toString());
    }
}
