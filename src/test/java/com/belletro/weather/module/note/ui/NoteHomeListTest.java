/*
 * Drives the note home screen through Robolectric and checks where its clicks lead, how its cards
 * are coloured and how a listed note is read and deleted. Each test builds the home from the
 * intent that NoteHomeWeaActivity.launch records on a plain host activity, then reads the screen
 * through laidOut, withText and cardColour. Whichever screen a click opened is checked with next,
 * which takes the next started intent from the shadow. setUp makes RxJava's IO work run inline,
 * and tearDown undoes that and clears the static SessionManager token and user that two of the
 * tests set.
 */
package com.belletro.weather.module.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvonix.calendar.data.account.User;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.note.NoteSyncer;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.module.setting.feedback.FeedbackWeaActivity;
import com.google.gson.Gson;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The note home lists the stored notes; a note opens for reading, and its delete button removes it from the list; its
 * menu opens its screens; the card background of the note settings (kept with the account) colours its cards.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteHomeListTest {

    /**
     * JUnit applies this rule around every test; the settings pull in the card background test
     * goes to the server it provides.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        // Schedulers.io() now hands back trampoline, so work subscribed on IO runs on the calling
        // thread, and a single idle of the main looper delivers its result.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // The handler is global to RxJava, so it is reset here, or later test classes would also
        // run IO work inline.
        RxJavaPlugins.reset();
        // SessionManager state is static: a token or user left here would make the next test run
        // as a signed-in account.
        SessionManager.setToken(null);
        SessionManager.setUser(null);
    }

    /**
     * The host is only there to record the intent that launch starts, so the home receives
     * whatever extras launch puts on it; setup() then takes the home through create, start and
     * resume.
     */
    private static NoteHomeWeaActivity home() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NoteHomeWeaActivity.launch(host, "test");
        return Robolectric.buildActivity(NoteHomeWeaActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Idles the main looper first because a click may post its startActivity.
     * getNextStartedActivity consumes the intent, so consecutive calls see consecutive launches,
     * and a click that started nothing fails here with a NullPointerException.
     */
    private static String next(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theHomesMenuOpensNotebooksSearchReminderSignatureFeedbackAndLock() {
        NoteHomeWeaActivity home = home();
        home.findViewById(R.id.note_folder).performClick();
        assertEquals(NotebookListActivity.class.getName(), next(home));

        // Parallel arrays: menu item i must open screens[i], e.g. menu_note_remind at index 1
        // opens NoteAlarmActivity.
        int[] items = {R.id.menu_note_search, R.id.menu_note_remind, R.id.menu_note_personal_signature, R.id.menu_note_feed_back};
        Class<?>[] screens = {SearchNoteWeaActivity.class, NoteAlarmActivity.class, NoteSignatureSetWeaActivity.class, FeedbackWeaActivity.class};
        for (int i = 0; i < items.length; i++) {
            // The more button is clicked on each pass so that getLatestPopupMenu returns a newly
            // shown menu and not the one already used.
            home.findViewById(R.id.note_more).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // The popup is never drawn, so the item is delivered straight to the listener the home
            // registered on it.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(items[i]));
            assertEquals(screens[i].getName(), next(home));
        }

        // the lock: a signed-in user without a pattern sets one first
        SessionManager.setToken("tk-home");
        // Gson fills only the uid of the User; no other field is needed for the lock to be taken
        // as a signed-in user.
        SessionManager.setUser(new Gson().fromJson("{\"uid\":\"919\"}", User.class));
        home.findViewById(R.id.note_encrypt).performClick();
        assertEquals(SetPatternLockWeaActivity.class.getName(), next(home));
    }

    @Test
    public void theCardBackgroundChosenInTheNoteSettingsIsUsedByTheHomeCards() {
        // Uid 919 ties three things together: the session user, the uid column of the inserted
        // note and the suffix of the preference key removed below.
        SessionManager.setToken("tk-home");
        SessionManager.setUser(new Gson().fromJson("{\"uid\":\"919\"}", User.class));
        ContentValues values = new ContentValues();
        values.put("note", "<p>Water the plants</p>");
        values.put("uid", "919");
        RuntimeEnvironment.getApplication().getContentResolver().insert(NoteContract.notesUri, values);
        // The card must start in one of the note_card_colors entries and not in white, so the
        // later white result can only come from the choice made in the settings.
        int[] colours = RuntimeEnvironment.getApplication().getResources().getIntArray(R.array.note_card_colors);
        int colour = cardColour(home(), "Water the plants");
        assertTrue(colour != Color.WHITE && java.util.Arrays.stream(colours).anyMatch(c -> c == colour));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NoteSettingWeaActivity.start(host);
        NoteSettingWeaActivity settings = Robolectric.buildActivity(NoteSettingWeaActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView rows = settings.findViewById(R.id.setting_list);
        // Laying the list out in a 1080 by 1920 box makes it create view holders; without it
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Adapter position 3 is the row that must open the card background screen, as the next
        // assertion checks.
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent cardIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(NoteCardBgSetWeaActivity.class.getName(), cardIntent.getComponent().getClassName());
        ActivityController<NoteCardBgSetWeaActivity> card = Robolectric.buildActivity(NoteCardBgSetWeaActivity.class, cardIntent).setup();
        ((RadioGroup) card.get().findViewById(R.id.note_card_bg_radios)).check(R.id.white_bg);
        // The card screen is taken through pause, stop and destroy before a fresh home is built
        // and read.
        card.pause().stop().destroy();

        // A new home is built so the colour is read afresh, not from the first home's adapter.
        assertEquals(Color.WHITE, cardColour(home(), "Water the plants"));
        // the choice went to the server with the account's settings: another phone pulls it back
        Prefs.remove("note_home_card_background_919");
        new NoteSyncer().pullSettingFromServer("919");
        assertEquals(Color.WHITE, cardColour(home(), "Water the plants"));
    }

    /**
     * Climbs from the matching TextView through its parents until it reaches the view with id
     * note_card, and reads that view's ColorDrawable colour; a background of any other drawable
     * type throws ClassCastException.
     */
    private static int cardColour(NoteHomeWeaActivity home, String text) {
        RecyclerView notes = laidOut(home);
        View row = withText(notes, text, false);
        while (row.getId() != R.id.note_card) {
            row = (View) row.getParent();
        }
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    /** The first view showing the text (the whole text when exact). */
    private static View withText(View view, String text, boolean exact) {
        // Depth-first and in child order: a matching TextView is returned before its siblings are
        // searched. Exact matching compares the characters with contentEquals, while loose
        // matching looks for the text inside the string form; null means no view in the tree
        // matched.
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
        // The idle lets the list's data load, posted to the main looper, reach the adapter before
        // the list is measured at a fixed 1080 by 1920.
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
        // No session is set and no uid is put, so this is stored as a guest's note.
        host.getContentResolver().insert(NoteContract.notesUri, values);

        NoteHomeWeaActivity.launch(host, "test");
        Intent homeIntent = shadowOf(host).getNextStartedActivity();
        NoteHomeWeaActivity home = Robolectric.buildActivity(NoteHomeWeaActivity.class, homeIntent).setup().get();
        RecyclerView notes = laidOut(home);
        View row = withText(notes, "Call the plumber", false);
        // Climbs to the RecyclerView's direct child, the item root, so that one findViewById
        // reaches both the card and its delete button.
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
        // The confirmation button is found by its exact text, the app's ok string, inside the
        // latest dialog's decor view.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.ok), true).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The LIKE pattern %plumber% matches the note anywhere inside its HTML.
        try (Cursor cursor = home.getContentResolver().query(NoteContract.notesUri, null, "note like ?",
                new String[]{"%plumber%"}, null)) {
            // a guest's note is removed at once
            assertFalse(cursor.moveToFirst());
        }
        // A fresh home built from the same intent must reload the list from the provider and no
        // longer show the note.
        home = Robolectric.buildActivity(NoteHomeWeaActivity.class, homeIntent).setup().get();
        assertEquals(null, withText(laidOut(home), "Call the plumber", false));
    }
}
