/*
 * Checks how EventStore deletion depends on the session: a guest's deleted event is gone from the
 * store, while a signed-in user's deleted event that carries a uuid stays stored with status -1.
 * Each test sets the static SessionManager token and user before saving, and the @After method
 * clears both so the next test starts as a guest.
 */
package com.belletro.weather.data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvonix.calendar.data.Event;
import com.alvonix.calendar.data.account.User;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.server.ServerRule;
import com.google.gson.Gson;

import java.util.Calendar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Events are saved and deleted through EventStore; a signed-in user's deletion of a synced event is kept until it syncs. */
@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * SessionManager is static, so a token left behind here would make later tests in the same
     * process run as a signed-in user.
     */
    @After
    public void signOutAndStopServer() {
        SessionManager.setToken(null);
        SessionManager.setUser(null);
    }

    /**
     * Builds a schedule event that starts one day from now; saveEvent is given only what this
     * chain sets.
     */
    private static Event schedule(String title) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 1);
        return new Event().setTitle(title).setEventType(Event.EVENT_TYPE_SCHEDULE)
                .setStartTime(start.getTime()).setAlarmDefType(1);
    }

    @Test
    public void aGuestsDeletedEventIsRemovedAtOnce() {
        SessionManager.setToken(null);
        Event event = schedule("Dentist");
        assertTrue(EventStore.saveEvent(event));
        assertNotNull(EventStore.findEventById(event.getId()));

        // The second argument is true in both tests, so the only difference between them is the
        // session state and the uuid.
        assertTrue(EventStore.deleteEvent(event, true));

        assertNull(EventStore.findEventById(event.getId()));
    }

    @Test
    public void aSignedInUsersDeletedSyncedEventIsMarkedForSyncAndKept() {
        SessionManager.setToken("tk-1");
        // Gson fills a User from the JSON so that only the uid "u1" is set.
        SessionManager.setUser(new Gson().fromJson("{\"uid\":\"u1\"}", User.class));
        Event event = schedule("Review");
        // an event the server knows (it has a uuid)
        event.setUuid("uuid-review");
        assertTrue(EventStore.saveEvent(event));
        // saveEvent stamps the event with the signed-in uid, so the account name must be "u1"
        // after saving.
        assertEquals("u1", event.getAccountName());

        assertTrue(EventStore.deleteEvent(event, true));

        // Looked up by the same local id that saveEvent assigned, which the delete left in place.
        Event kept = EventStore.findEventById(event.getId());
        assertNotNull(kept);
        assertEquals(-1, kept.getStatus());
    }
}
