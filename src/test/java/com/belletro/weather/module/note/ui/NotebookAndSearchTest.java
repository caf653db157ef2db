/*
 * Robolectric tests of notebooks and note search, covering the screens and the data classes behind
 * them. One test adds a notebook through NotebookListActivity's dialog and checks the content
 * provider. One types into SearchNoteWeaActivity's search field and checks which of the result
 * list and empty view is shown. Two call NoteStore and NotebookRepository directly and read the
 * outcome from callbacks or provider rows, to see whose notes a query returns or a rename or
 * delete touches. setUp makes RxJava's io work run synchronously, and each test idles the main
 * looper to deliver posted results; tearDown undoes this and clears any signed-in user.
 */
package com.belletro.weather.module.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvonix.calendar.data.account.User;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.note.data.Note;
import com.belletro.weather.module.note.data.NoteCallbacks;
import com.belletro.weather.module.note.data.NoteContract;
import com.belletro.weather.module.note.data.NoteStore;
import com.belletro.weather.module.note.data.Notebook;
import com.belletro.weather.module.note.data.NotebookRepository;
import com.belletro.weather.widget.InputDialog;
import com.belletro.weathercal.R;
import com.google.gson.Gson;
import com.letv.leui.support.widget.searchview.LeSearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** A notebook added on the notebook list is stored; the note search lists the notes holding the word. */
@RunWith(RobolectricTestRunner.class)
public class NotebookAndSearchTest {
    /**
     * A bare activity built fresh for each test. It starts the screens under test through their
     * static start methods, which are then built from the intent read off its shadow, and it
     * supplies the ContentResolver used to seed and read notes.
     */
    private Activity host;

    @Before
    public void setUp() {
        // With the trampoline scheduler, work subscribed on Schedulers.io() runs on the calling
        // thread. Anything posted back to the main thread still waits until the looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Puts back RxJava's default schedulers. Clearing the user undoes the sign-in done by
        // aNotebookAndTheSearchListOnlyTheSignedInUsersLiveNotes, so no later test runs as account
        // 501.
        RxJavaPlugins.reset();
        SessionManager.setUser(null);
    }

    @Test
    public void aNewNotebookIsStored() {
        // start only records an intent on the host; building the activity from that intent gives
        // it whatever extras start put in.
        NotebookListActivity.start(host);
        NotebookListActivity notebooks = Robolectric.buildActivity(NotebookListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Lets the notebook list's initial load deliver before the menu is used.
        shadowOf(Looper.getMainLooper()).idle();

        // This menu item opens the name dialog, which the next line takes as the latest dialog.
        shadowOf(notebooks).clickMenuItem(R.id.remind_right_icon);
        InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
        input.getEditText().setText("Travel");
        // The positive button submits the typed name; idling afterwards runs the posted work, so
        // the insert is done before the query.
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one row named Travel shows the notebook was stored once; a second insert would
        // make the count 2. try-with-resources closes the cursor.
        try (Cursor cursor = notebooks.getContentResolver().query(NoteContract.notebooksUri, null, "name = ?",
                new String[]{"Travel"}, null)) {
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void theSearchListsTheNotesHoldingTheWord() {
        // Notes are stored as HTML paragraphs. "tent" appears only in the first, and neither row
        // has a uid, so both are guest notes.
        for (String text : new String[]{"<p>Pack the tent</p>", "<p>Buy bread</p>"}) {
            ContentValues values = new ContentValues();
            values.put("note", text);
            host.getContentResolver().insert(NoteContract.notesUri, values);
        }
        SearchNoteWeaActivity.start(host);
        SearchNoteWeaActivity search = Robolectric.buildActivity(SearchNoteWeaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        ((LeSearchView) search.findViewById(R.id.search_view)).getEditText().setText("tent");
        // Idling lets the search started by the text change run and post its results.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView results = search.findViewById(R.id.result_recycler_view);
        assertEquals(View.VISIBLE, results.getVisibility());
        // The list is measured and laid out at 1080x1920 before its adapter is read.
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        // At least one result is required, not exactly one.
        assertTrue(results.getAdapter().getItemCount() >= 1);
        // The empty view is INVISIBLE rather than GONE while results exist.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.result_empty_view).getVisibility());

        ((LeSearchView) search.findViewById(R.id.search_view)).getEditText().setText("kayak");
        // "kayak" is in neither note, so this search finds nothing and the empty view shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.result_empty_view).getVisibility());
    }

    /**
     * Adapts a NoteStore list callback into a list of note strings. onFailure adds nothing, so a
     * failed query shows up as an empty list in the assertions.
     */
    private NoteCallbacks.ListCallback<Note> into(final List<String> notes) {
        return new NoteCallbacks.ListCallback<Note>() {
            @Override
            public void onSuccess(List<Note> found) {
                for (Note note : found) {
                    notes.add(note.getNote());
                }
            }

            @Override
            public void onFailure() {
            }
        };
    }

    @Test
    public void aNotebookAndTheSearchListOnlyTheSignedInUsersLiveNotes() {
        // Gson builds a User with only uid 501 set, which SessionManager then holds as the
        // signed-in user.
        SessionManager.setUser(new Gson().fromJson("{\"uid\":\"501\"}", User.class));
        // Each row is note text, uid and status. All three contain "ent" and sit in the same
        // notebook, so only uid and status tell them apart: a guest row with a null uid, a live
        // row of 501 with status 0, and a row of 501 with status -1.
        String[][] rows = {{"<p>Tent of the guest</p>", null, "0"}, {"<p>Tent poles</p>", "501", "0"},
                {"<p>Deleted tent</p>", "501", "-1"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("note", row[0]);
            values.put("uid", row[1]);
            values.put("status", Integer.parseInt(row[2]));
            values.put("notebook_name", "Travel");
            host.getContentResolver().insert(NoteContract.notesUri, values);
        }
        List<String> inNotebook = new ArrayList<>();
        List<String> found = new ArrayList<>();

        // Both queries are issued before idling. Their io work has already run on the trampoline,
        // and the idle delivers both callbacks.
        new NoteStore().queryNotesByNotebook("Travel", into(inNotebook));
        new NoteStore().queryNotesByContent("ent", into(found));
        shadowOf(Looper.getMainLooper()).idle();

        // Both lists hold only 501's status-0 note; the guest's note and the status -1 note are
        // left out of both queries.
        assertEquals(Arrays.asList("<p>Tent poles</p>"), inNotebook);
        assertEquals(Arrays.asList("<p>Tent poles</p>"), found);
    }

    /**
     * A save callback that does nothing; the rename and delete tests read their outcome from
     * provider rows instead.
     */
    private static final NoteCallbacks.SaveCallback IGNORED = new NoteCallbacks.SaveCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure() {
        }
    };

    /**
     * Inserts a notebook with no uid and reads it back by the _id taken from the last segment of
     * the returned uri. The Notebook is built from that row, so it carries the stored fields that
     * renameNotebook uses. moveToFirst positions the cursor before the constructor reads it.
     */
    private Notebook guestNotebook(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        Uri uri = host.getContentResolver().insert(NoteContract.notebooksUri, values);
        try (Cursor cursor = host.getContentResolver().query(NoteContract.notebooksUri, null, "_id = ?",
                new String[]{uri.getLastPathSegment()}, null)) {
            cursor.moveToFirst();
            return new Notebook(cursor);
        }
    }

    /**
     * Returns the notebook_name of the note with exactly this text, taken from the first matching
     * row. The texts in the test are unique.
     */
    private String notebookOf(String note) {
        try (Cursor cursor = host.getContentResolver().query(NoteContract.notesUri, null, "note = ?", new String[]{note}, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex("notebook_name"));
        }
    }

    @Test
    public void renamingOrDeletingAGuestsNotebookLeavesTheNotesOfAnAccountAlone() {
        Notebook travel = guestNotebook("Travel");
        Notebook home = guestNotebook("Home");
        // Each notebook name is used by one guest note and one note of account 501, so a rename or
        // delete can tell them apart only by uid.
        String[][] rows = {{"guest trip", null, "Travel"}, {"guest chores", null, "Home"},
                {"account trip", "501", "Travel"}, {"account chores", "501", "Home"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("note", row[0]);
            values.put("uid", row[1]);
            values.put("notebook_name", row[2]);
            host.getContentResolver().insert(NoteContract.notesUri, values);
        }

        new NotebookRepository().renameNotebook("Trips", travel, IGNORED);
        // Deletes Home by its id and name, with the other arguments null.
        new NotebookRepository().deleteNotebook(null, home.getId(), null, "Home", IGNORED);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Trips", notebookOf("guest trip"));
        // The guest's note from the deleted notebook is not left at Home; it ends up under the
        // notebook name this literal holds.
        assertEquals("\u5168\u90e8\u8bb0\u4e8b", notebookOf("guest chores"));
        // Both notes of account 501 keep their old names, so the rename and the delete changed
        // only the guest's notes.
        assertEquals("Travel", notebookOf("account trip"));
        assertEquals("Home", notebookOf("account chores"));
    }
}
