/*
 * Checks NoteSyncer against the ServerRule, with RxJava's io scheduler replaced by trampoline so
 * work scheduled there runs on the calling thread. Each test signs in as uid 501 in @Before and
 * signs out in @After, which also deletes the s202 stationery images so a later test starts
 * without them. merge builds a pulled note with uuid uu-7 and passes it to mergeNote. Notes are
 * counted through the notes content URI with a LIKE on their text and an exact uid.
 */
package com.belletro.weather.module.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.belletro.weathercal.MainLooper.awaitMain;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.alvonix.calendar.data.account.User;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.note.c.StationeryFileHelper;
import com.belletro.weather.module.note.data.Note;
import com.belletro.weather.module.note.data.NoteContract;
import com.belletro.weather.module.note.data.StationeryRepository;
import com.belletro.weather.module.note.download.NoteSyncDownloadService;
import com.belletro.weather.module.note.sync.NoteSyncEntity;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.util.Prefs;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Note sync on sign-in: the guest's notes become the user's and go to the server; a phone without them pulls them back
 * with their stationery (NoteSyncDownloadService); a pulled note wins over the local one only when its update time is newer.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteSyncerTest {
    /**
     * Serves the note push and pull endpoints and the stationery files the download service
     * fetches.
     */
    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * Resolver for the note, stationery and user stationery content URIs.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void signIn() {
        // Trampoline runs io work inline, so the assertions after syncAllData see its results.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the helper fixes its folder when its class loads (a device's storage stays put; Robolectric's changes per test)
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(StationeryFileHelper.getStationeryDir("")).getParent().getParent());
        SessionManager.setToken("tk-sync");
        // The user is parsed from JSON, so only its uid is set.
        SessionManager.setUser(new Gson().fromJson("{\"uid\":\"501\"}", User.class));
    }

    @After
    public void signOut() {
        // Restores the default schedulers for the next test.
        RxJavaPlugins.reset();
        for (String part : new String[]{"header", "body", "footer"}) {
            // These are the header, body and footer images the download writes for stationery
            // s202.
            new File(StationeryFileHelper.getStationeryDir("s202"), part + ".png").delete();
        }
        SessionManager.setToken(null);
        SessionManager.setUser(null);
    }

    /**
     * The text is wrapped in % for LIKE, so "Trip plan" matches a stored "<p>Trip plan</p>"; only
     * rows of the given uid are counted.
     */
    private int notesHolding(String text, String uid) {
        try (Cursor cursor = resolver.query(NoteContract.notesUri, null, "note like ? and uid = ?",
                new String[]{"%" + text + "%", uid}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void aGuestNoteIsPushedOnSignInAndPulledBackOnAnotherPhone() throws InterruptedException {
        ContentValues values = new ContentValues();
        values.put("note", "<p>Trip plan</p>");
        values.put("last_use_stationery", "s202");
        // The note is inserted without a uid, as a guest note, and after the sync it is counted
        // under uid 501.
        resolver.insert(NoteContract.notesUri, values);

        new NoteSyncer().syncAllData("501");

        assertEquals(1, notesHolding("Trip plan", "501"));

        // another phone: no notes of its own and no pull done yet
        resolver.delete(NoteContract.notesUri, null, null);
        // The update-time pref key ends with the uid; removing it makes the next sync behave as if
        // no pull had been done on this device.
        Prefs.remove("note_update_time501");
        new NoteSyncer().syncAllData("501");

        assertEquals(1, notesHolding("Trip plan", "501"));
        // the note's stationery, missing on this phone, is asked from the server and downloaded
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NoteSyncDownloadService.class.getName(), download.getComponent().getClassName());
        ServiceController<NoteSyncDownloadService> service =
                Robolectric.buildService(NoteSyncDownloadService.class, download).create().startCommand(0, 1);
        // The download finishes asynchronously, so the test waits until the stationery table holds
        // a row for s202.
        awaitMain(() -> {
            try (Cursor cursor = resolver.query(NoteContract.stationeriesUri, null, "stationery_id = ?", new String[]{"s202"}, null)) {
                return cursor.getCount() == 1;
            }
        });
        service.destroy();
        assertTrue(new File(StationeryFileHelper.getBodyPath("s202")).length() > 0);
    }

    /**
     * The pulled note is built from JSON holding only its text, while its uuid, uid, status and
     * update time travel in the PushData.
     */
    private void merge(String text, long updatetime, int status) {
        Note note = new Gson().fromJson("{\"note\":\"" + text + "\"}", Note.class);
        NoteSyncEntity.PushData data = new NoteSyncEntity.PushData();
        data.setUuid("uu-7");
        data.setUid("501");
        data.setStatus(status);
        data.setUpdatetime(updatetime);
        new NoteSyncer().mergeNote(note, resolver, new NoteEventSync(), data, new StationeryRepository());
    }

    @Test
    public void aPulledNoteReplacesTheLocalOneOnlyWhenNewerAndAServerDeleteRemovesIt() {
        ContentValues values = new ContentValues();
        values.put("note", "<p>kept here</p>");
        values.put("uuid", "uu-7");
        values.put("uid", "501");
        values.put("updatetime", 200L);
        resolver.insert(NoteContract.notesUri, values);

        // Against a local update time of 200, neither 100 nor an equal 200 replaces the local
        // note; only a strictly newer time wins.
        merge("<p>older</p>", 100, 1);
        merge("<p>same time</p>", 200, 1);
        assertEquals(1, notesHolding("kept here", "501"));

        merge("<p>newer</p>", 300, 1);
        assertEquals(0, notesHolding("kept here", "501"));
        assertEquals(1, notesHolding("newer", "501"));
        // the note's calendar event (NoteEventSync) follows it
        assertEquals(1, EventStore.findByTypes(new int[]{10}).size());
        assertTrue(EventStore.findByTypes(new int[]{10}).get(0).getTitle().contains("newer"));

        // Status 10 removes the local note and its type-10 event even though the text is
        // unchanged.
        merge("<p>newer</p>", 400, 10);
        assertEquals(0, notesHolding("newer", "501"));
        assertEquals(0, EventStore.findByTypes(new int[]{10}).size());
    }

    @Test
    public void aPulledNoteWithoutATagOrStationeryIsAddedWithoutAUsageRow() {
        merge("<p>from the web</p>", 100, 1);

        assertEquals(1, notesHolding("from the web", "501"));
        // A pulled note with no tag or stationery leaves the user stationery table empty.
        try (Cursor cursor = resolver.query(NoteContract.userStationeryUri, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
