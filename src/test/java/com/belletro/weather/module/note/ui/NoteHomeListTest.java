package com.belletro.weather.module.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belletro.weather.module.note.data.NoteContract;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The note home lists the stored notes; a note opens for reading, and its delete button removes it from the list. */
@RunWith(RobolectricTestRunner.class)
public class NoteHomeListTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** The first view showing the text (the whole text when exact). */
    private static View withText(View view, String text, boolean exact) {
        if (view instanceof TextView && (exact ? text.contentEquals(((TextView) view).getText())
                : ((TextView) view).getText().toString().contains(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static RecyclerView laidOut(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void aListedNoteOpensForReadingAndIsDeleted() {
        ContentValues values = new ContentValues();
        values.put("note", "<p>Call the plumber</p>");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getContentResolver().insert(NoteContract.notesUri, values);

        NoteHomeWeaActivity.launch(host, "test");
        Intent homeIntent = shadowOf(host).getNextStartedActivity();
        NoteHomeWeaActivity home = Robolectric.buildActivity(NoteHomeWeaActivity.class, homeIntent).setup().get();
        RecyclerView notes = laidOut(home);
        View row = withText(notes, "Call the plumber", false);
        while (row.getParent() != notes) {
            row = (View) row.getParent();
        }

        row.findViewById(R.id.note_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent read = shadowOf(home).getNextStartedActivity();
        assertEquals(NoteDetailsActivity.class.getName(), read.getComponent().getClassName());
        NoteDetailsActivity details = Robolectric.buildActivity(NoteDetailsActivity.class, read).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) details.findViewById(R.id.note_content)).getText().toString().contains("Call the plumber"));

        row.findViewById(R.id.note_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.ok), true).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        try (Cursor cursor = home.getContentResolver().query(NoteContract.notesUri, null, "note like ?",
                new String[]{"%plumber%"}, null)) {
            // a guest's note is removed at once
            assertFalse(cursor.moveToFirst());
        }
        home = Robolectric.buildActivity(NoteHomeWeaActivity.class, homeIntent).setup().get();
        assertEquals(null, withText(laidOut(home), "Call the plumber", false));
    }
}
