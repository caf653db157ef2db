package com.belletro.weather.module.note;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.alvonix.calendar.data.account.User;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.note.data.NoteContract;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.util.Prefs;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Note sync on sign-in: the guest's notes become the user's and go to the server; a phone without them pulls them back. */
@RunWith(RobolectricTestRunner.class)
public class NoteSyncerTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void signIn() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        SessionManager.setToken("tk-sync");
        SessionManager.setUser(new Gson().fromJson("{\"uid\":\"501\"}", User.class));
    }

    @After
    public void signOut() {
        RxJavaPlugins.reset();
        SessionManager.setToken(null);
        SessionManager.setUser(null);
    }

    private int notesHolding(String text, String uid) {
        try (Cursor cursor = resolver.query(NoteContract.notesUri, null, "note like ? and uid = ?",
                new String[]{"%" + text + "%", uid}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void aGuestNoteIsPushedOnSignInAndPulledBackOnAnotherPhone() {
        ContentValues values = new ContentValues();
        values.put("note", "<p>Trip plan</p>");
        resolver.insert(NoteContract.notesUri, values);

        new NoteSyncer().syncAllData("501");

        assertEquals(1, notesHolding("Trip plan", "501"));

        // another phone: no notes of its own and no pull done yet
        resolver.delete(NoteContract.notesUri, null, null);
        Prefs.remove("note_update_time501");
        new NoteSyncer().syncAllData("501");

        assertEquals(1, notesHolding("Trip plan", "501"));
    }
}
