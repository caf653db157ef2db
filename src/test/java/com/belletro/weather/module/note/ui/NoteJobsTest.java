/*
 * Runs the note module's flows end to end: switching the home's tabs, saving new, formatted,
 * picture and empty notes, setting a lock pattern and then unlocking and closing it, clearing a
 * forgotten pattern by signing in again, and choosing the share signature. Each screen is launched
 * through its own launch or start method on a plain host activity, and started() takes the intent
 * that call recorded. setUp makes RxJava's IO work run inline so that a single idle of the main
 * looper completes provider and server work. The forgotten pattern test resets this to use real
 * threads and waits with awaitMain. tearDown clears the static SessionManager user and token and
 * restores the user status to a fixed value.
 */
package com.belletro.weather.module.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.RadioGroup;

import com.alvonix.calendar.data.account.User;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.note.data.NoteContract;
import com.belletro.weather.module.note.patternlockview.PatternLockView;
import com.belletro.weather.module.note.widget.FontBoardItem;
import com.belletro.weather.module.note.widget.NewNoteEditText;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.server.StandInServer;
import com.belletro.weather.widget.AdditionEditText;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The note home with its tabs, writing a new note, the lock pattern (set, unlock, close), and choosing the share signature. */
@RunWith(RobolectricTestRunner.class)
public class NoteJobsTest {

    /**
     * JUnit applies this rule around each test; the stationery lists and the sign-in below come
     * from its server, where the sign-in test registers its own handler.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Rebuilt for every test; its only job is to record the intents started by the screens' launch
     * and start methods.
     */
    private Activity host;

    @Before
    public void setUp() {
        // This does the same as the lambda form: every request for the IO scheduler gets
        // trampoline, which runs work on the calling thread.
        RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return Schedulers.trampoline();
            }
        });
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        SessionManager.setUser(null);
        SessionManager.setToken(null);
        // The status is restored to this value because the forgotten pattern test sets a different
        // one, and the value is static.
        SessionManager.setUserStatus("\u6e38\u5ba2");
    }

    /**
     * Consumes the host's next started intent and asserts it exists, so a screen that did not
     * launch fails here and not with a NullPointerException inside buildActivity.
     */
    private Intent started() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void theNoteHomeHostsTheListAndSwitchesTabs() {
        NoteHomeWeaActivity.launch(host, "test");
        NoteHomeWeaActivity home = Robolectric.buildActivity(NoteHomeWeaActivity.class, started()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The fragments sit in the platform FragmentManager, found by tag.
        assertTrue(home.getFragmentManager().findFragmentByTag("note_list") instanceof NoteListFragment);
        home.findViewById(R.id.note_tab_discover).performClick();
        // Discover becoming visible while the list is hidden shows that tabs swap fragments by
        // showing and hiding them, not by replacing them.
        assertTrue(home.getFragmentManager().findFragmentByTag("note_discover").isVisible());
        assertFalse(home.getFragmentManager().findFragmentByTag("note_list").isVisible());
        assertTrue(home.findViewById(R.id.note_tab_discover).isSelected());

        // the dress tab: the stationery shop's lists from the server
        home.findViewById(R.id.note_tab_dress).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getFragmentManager().findFragmentByTag("note_dress").isVisible());
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 0 is the pager's first page.
        RecyclerView stationeries = home.getFragmentManager().findFragmentByTag("note_dress").getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.note_stationery_viewpager + ":0")
                .getView().findViewById(R.id.stationery_recycler_view);
        // Two rows are expected from the stationery data the server returns.
        assertEquals(2, stationeries.getAdapter().getItemCount());
    }

    @Test
    public void aNewNoteIsSavedToTheNoteProvider() {
        // An id of -1 with null is how these tests open the editor for a new note.
        NoteEditWeaActivity.launch(host, -1, null);
        NoteEditWeaActivity edit = Robolectric.buildActivity(NoteEditWeaActivity.class, started()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NewNoteEditText editor = edit.findViewById(R.id.note_edit);
        editor.setText("buy milk");

        // clickMenuItem sends the save item to the activity's onOptionsItemSelected, as a tap in
        // the action bar would.
        shadowOf(edit).clickMenuItem(R.id.menu_note_save);
        shadowOf(Looper.getMainLooper()).idle();

        // This cursor is not in a try block, so it is closed by hand below.
        Cursor cursor = edit.getContentResolver().query(NoteContract.notesUri, null, "note like ?",
                new String[]{"%buy milk%"}, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    /** Taps the format of the editor's font board (the item of that span type). */
    private static void format(NoteEditWeaActivity edit, int spanType) {
        // Breadth-first search from font_container: views are queued in child order, and the first
        // FontBoardItem whose span type matches has its first child clicked. Running out of views
        // throws AssertionError, so an absent format fails clearly.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(edit.findViewById(R.id.font_container));
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof FontBoardItem && ((FontBoardItem) view).getSpanType() == spanType) {
                ((ViewGroup) view).getChildAt(0).performClick();
                return;
            }
            // The instanceof check sits in the loop condition, so a leaf view adds nothing to the
            // queue.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        throw new AssertionError("no format " + spanType);
    }

    @Test
    public void aFormattedNoteWithItsQuoteIsStoredAndShownAgainAsWritten() {
        NoteEditWeaActivity.launch(host, -1, null);
        NoteEditWeaActivity edit = Robolectric.buildActivity(NoteEditWeaActivity.class, started()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NewNoteEditText editor = edit.findViewById(R.id.note_edit);
        editor.setText("Groceries");
        // the font button of the tools bar opens the board on the text's end
        ((ViewGroup) edit.findViewById(R.id.note_edit_bar)).getChildAt(0).performClick();
        // idleFor moves the looper clock on 300 ms so that delayed posts run, which idle() alone
        // would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.font_container).getVisibility());
        // Selects 0 to 9, all of "Groceries", so the bold, size and colour taps apply to the whole
        // word.
        editor.setSelection(0, 9);
        edit.findViewById(R.id.text_b).performClick();
        ((ViewGroup) edit.findViewById(R.id.font_size_container)).getChildAt(2).performClick();
        ((ViewGroup) edit.findViewById(R.id.font_color_container)).getChildAt(2).performClick();
        // Span type 11 is applied while the word is still selected. Type 3 is applied only after a
        // new line is added and the cursor moved to the end, so it lands on the new line.
        format(edit, 11);
        editor.getText().append("\nmilk");
        editor.setSelection(editor.length());
        format(edit, 3);

        // the quote item of the tools bar: the picker's choice comes back to the editor
        ((ViewGroup) edit.findViewById(R.id.note_edit_bar)).getChildAt(4).performClick();
        // getNextStartedActivityForResult keeps the request code, so receiveResult delivers the
        // reply to the editor's onActivityResult as the picker's answer.
        Intent quote = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(NoteComprehendActivity.class.getName(), quote.getComponent().getClassName());
        // The editor reads the chosen text from the "comprehend" extra and saves it in the
        // comprehend column checked below.
        shadowOf(edit).receiveResult(quote, Activity.RESULT_OK, new Intent().putExtra("comprehend", "Less is more"));

        shadowOf(edit).clickMenuItem(R.id.menu_note_save);
        shadowOf(Looper.getMainLooper()).idle();
        String html;
        int id;
        try (Cursor cursor = edit.getContentResolver().query(NoteContract.notesUri, null, "note like ?",
                new String[]{"%Groceries%"}, null)) {
            assertTrue(cursor.moveToFirst());
            html = cursor.getString(cursor.getColumnIndex("note"));
            id = cursor.getInt(cursor.getColumnIndex("_id"));
            assertEquals("Less is more", cursor.getString(cursor.getColumnIndex("comprehend")));
        }
        // The stored HTML is the assertion message, so a failure prints the markup that was saved.
        assertTrue(html, html.contains("<b>") && html.contains("font-size:18px") && html.contains("color:#e53935")
                && html.contains("align=\"center\"") && html.contains("data-custom=\"checkbox\""));

        NoteDetailsActivity.launch(host, id, null);
        NoteDetailsActivity details = Robolectric.buildActivity(NoteDetailsActivity.class, started()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.text.Spanned shown = (android.text.Spanned) ((TextView) details.findViewById(R.id.note_content)).getText();
        // Turning the shown Spanned back into HTML with a writer that overrides nothing must give
        // exactly the stored HTML, so reading and writing the format agree.
        assertEquals(html, com.belletro.weather.module.note.rtf.RtfHtmlUtil.toRtfString(shown, new com.belletro.weather.module.note.rtf.RtfHtmlUtil.RtfStyleWriter() {
        }));
        assertEquals("Less is more", ((TextView) details.findViewById(R.id.comprehend_text)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's mode: pictures are decoded natively
    public void aPictureFromTheGalleryIsStoredInTheNote() throws Exception {
        // With the state set to mounted, getExternalStorageDirectory gives a writable folder for
        // the picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(Environment.getExternalStorageDirectory(), "beach.png");
        picture.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            // A 40 by 30 PNG is written so that the editor has a real image to decode under native
            // graphics.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The permission is granted beforehand so that reading the picture is not stopped by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        NoteEditWeaActivity.launch(host, -1, null);
        NoteEditWeaActivity edit = Robolectric.buildActivity(NoteEditWeaActivity.class, started()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((NewNoteEditText) edit.findViewById(R.id.note_edit)).setText("Beach day");

        // the picture item of the tools bar, then "from the gallery"
        ((ViewGroup) edit.findViewById(R.id.note_edit_bar)).getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_share_view).performClick();
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The gallery's reply carries a file Uri of the written picture as its data.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(edit).clickMenuItem(R.id.menu_note_save);
        shadowOf(Looper.getMainLooper()).idle();

        try (Cursor cursor = edit.getContentResolver().query(NoteContract.notesUri, null, "note like ?",
                new String[]{"%Beach day%"}, null)) {
            assertTrue(cursor.moveToFirst());
            // The note HTML is the message, so a wrong count prints what was stored.
            assertEquals(cursor.getString(cursor.getColumnIndex("note")), 1, cursor.getInt(cursor.getColumnIndex("image_count")));
            assertTrue(cursor.getString(cursor.getColumnIndex("image_srcs")).contains("beach.png"));
        }
    }

    @Test
    public void anEmptyNewNoteClosesWithoutBeingStored() {
        NoteEditWeaActivity.launch(host, -1, null);
        NoteEditWeaActivity edit = Robolectric.buildActivity(NoteEditWeaActivity.class, started()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((NewNoteEditText) edit.findViewById(R.id.note_edit)).setText("   ");

        shadowOf(edit).clickMenuItem(R.id.menu_note_save);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(edit.isFinishing());
        // No selection is given, so this relies on the provider having no rows at the start of the
        // test.
        try (Cursor cursor = edit.getContentResolver().query(NoteContract.notesUri, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    /** Draws the dots (row * 3 + column) on the lock view with one stroke. */
    private static void draw(PatternLockView view, int... dots) {
        // The view is split into a 3 by 3 grid and each dot is hit at its cell centre: dot 5 is
        // column 5 % 3 = 2 and row 5 / 3 = 1, so x = cellW * 2.5 and y = cellH * 1.5.
        float cellW = view.getWidth() / 3f;
        float cellH = view.getHeight() / 3f;
        long t = 0;
        for (int i = 0; i < dots.length; i++) {
            float x = cellW * (dots[i] % 3 + 0.5f);
            float y = cellH * (dots[i] / 3 + 0.5f);
            // One stroke is ACTION_DOWN on the first dot and ACTION_MOVE on each later one, with a
            // rising event time. ACTION_UP comes at the last point, so a single-dot pattern is a
            // DOWN and then an UP.
            view.dispatchTouchEvent(MotionEvent.obtain(0, t++, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void aPatternSetTwiceIsStoredAndThenUnlocks() {
        // The pattern row is keyed by this user's uid, 4242, which the queries below select on.
        SessionManager.setUser(new Gson().fromJson("{\"uid\":\"4242\"}", User.class));
        SetPatternLockWeaActivity.start(host);
        SetPatternLockWeaActivity set = Robolectric.buildActivity(SetPatternLockWeaActivity.class, started()).setup().get();
        PatternLockView lock = set.findViewById(R.id.pattern_lock);
        // setup() has laid the view out. With zero width, draw would place every dot at 0,0.
        assertTrue(lock.getWidth() > 0);
        draw(lock, 0, 1, 2, 5);
        // The clock moves on 1.1 s between the first stroke and the confirming one, so that any
        // delayed step after the first stroke runs before the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        draw(lock, 0, 1, 2, 5);
        shadowOf(Looper.getMainLooper()).idle();

        Cursor cursor = set.getContentResolver().query(NoteContract.encryptUri, null, "uid = ?", new String[]{"4242"}, null);
        assertTrue(cursor.moveToFirst());
        // The pattern is stored as dot indices, each followed by a comma.
        assertEquals("0,1,2,5,", cursor.getString(cursor.getColumnIndex("pattern")));
        cursor.close();

        // The unlock screen is built straight from an intent carrying action 6, not through its
        // start method.
        Intent unlockIntent = new Intent(host, UnLockWeaActivity.class).putExtra("action", 6);
        UnLockWeaActivity unlock = Robolectric.buildActivity(UnLockWeaActivity.class, unlockIntent).setup().get();
        // a wrong pattern is refused and the screen stays
        draw((PatternLockView) unlock.findViewById(R.id.pattern_lock), 0, 3, 6, 7);
        assertEquals(unlock.getString(R.string.note_gesture_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(unlock.isFinishing());
        // The clock again moves on 1.1 s between the refused stroke and the correct one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        draw((PatternLockView) unlock.findViewById(R.id.pattern_lock), 0, 1, 2, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        assertTrue(unlock.isFinishing());

        // the lock settings' second row closes the lock once the pattern is drawn
        LockSettingActivity.start(host);
        LockSettingActivity settings = Robolectric.buildActivity(LockSettingActivity.class, started()).setup().get();
        RecyclerView rows = settings.findViewById(R.id.setting_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Adapter position 1 is the settings list's second row; the list was laid out first so
        // that the holder exists.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent the settings screen started for a result becomes the unlock screen that must
        // be drawn on to close the lock.
        UnLockWeaActivity closing = Robolectric.buildActivity(UnLockWeaActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        draw((PatternLockView) closing.findViewById(R.id.pattern_lock), 0, 1, 2, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(closing).getResultCode());
        cursor = set.getContentResolver().query(NoteContract.encryptUri, null, "uid = ?", new String[]{"4242"}, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void aForgottenPatternIsClearedBySigningInAgain() throws InterruptedException {
        // the program's own threads: the sign-in's other listeners sync in the background meanwhile
        RxJavaPlugins.reset();
        // the texted code is known only to the server and the phone
        server.register("/user/mobileShortRegAndLogin", (request, s) -> {
            if (!"13800138000".equals(request.param("mobile")) || !"246810".equals(request.param("code"))) {
                throw new StandInServer.Failure(10021, "code mismatch");
            }
            return JsonParser.parseString("{\"uid\":\"4242\",\"mobile\":\"13800138000\",\"ssoToken\":\"tk-new\"}");
        });
        // The signed-in user has the same uid as the pattern row inserted next, so that row is the
        // one the sign-in must clear.
        SessionManager.setToken("tk-old");
        SessionManager.setUser(new Gson().fromJson("{\"uid\":\"4242\",\"mobile\":\"13800138000\"}", User.class));
        SessionManager.setUserStatus("\u624b\u673a\u53f7\u767b\u5f55");
        ContentValues pattern = new ContentValues();
        pattern.put("uid", "4242");
        pattern.put("pattern", "0,1,2,5,");
        host.getContentResolver().insert(NoteContract.encryptUri, pattern);

        UnLockWeaActivity.start(host, 5);
        UnLockWeaActivity unlock = Robolectric.buildActivity(UnLockWeaActivity.class, started()).setup().get();
        // Tapping forgot-password finishes the unlock screen and starts the sign-in screen, which
        // the next assertions check.
        unlock.findViewById(R.id.note_forget_pwd).performClick();
        assertTrue(unlock.isFinishing());
        Intent reLoginIntent = shadowOf(unlock).getNextStartedActivity();
        assertEquals(ReLoginWeaActivity.class.getName(), reLoginIntent.getComponent().getClassName());
        ActivityController<ReLoginWeaActivity> reLoginScreen = Robolectric.buildActivity(ReLoginWeaActivity.class, reLoginIntent).setup();
        ReLoginWeaActivity reLogin = reLoginScreen.get();
        // The phone container is shown with the mobile number of the stored user already filled
        // in.
        assertEquals(android.view.View.VISIBLE, reLogin.findViewById(R.id.phone_container).getVisibility());
        assertEquals("13800138000", ((TextView) reLogin.findViewById(R.id.phone)).getText().toString());

        AdditionEditText code = reLogin.findViewById(R.id.edit_sms_code);
        ((ViewGroup) code).getChildAt(1).performClick();
        awaitMain(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(reLogin.getString(R.string.verify_code_already_send), ShadowToast.getTextOfLatestToast());
        // The wrong code makes the handler throw, and error_tv must then show the failure's
        // message.
        code.setEditTextContent("111111");
        reLogin.findViewById(R.id.relogin).performClick();
        awaitMain(() -> reLogin.findViewById(R.id.error_tv).getVisibility() == android.view.View.VISIBLE);
        assertEquals("code mismatch", ((TextView) reLogin.findViewById(R.id.error_tv)).getText().toString());

        code.setEditTextContent("246810");
        reLogin.findViewById(R.id.relogin).performClick();
        // On success the screen finishes, the token is replaced, the pattern row for 4242 is gone,
        // and the next screen started is the one that sets a new pattern.
        awaitMain(reLogin::isFinishing);
        assertEquals("tk-new", SessionManager.getToken());
        assertEquals(SetPatternLockWeaActivity.class.getName(),
                shadowOf(reLogin).getNextStartedActivity().getComponent().getClassName());
        try (Cursor cursor = host.getContentResolver().query(NoteContract.encryptUri, null, "uid = ?", new String[]{"4242"}, null)) {
            assertEquals(0, cursor.getCount());
        }
        // The sign-in screen is destroyed through its controller so it does not outlive the test.
        reLoginScreen.destroy();
    }

    @Test
    public void theChosenSignatureIsKeptForTheSignedOutUser() {
        // No user is set in this test, so the choice goes to the preference key for signed-out
        // users.
        NoteSignatureSetWeaActivity.start(host);
        NoteSignatureSetWeaActivity signature = Robolectric.buildActivity(NoteSignatureSetWeaActivity.class, started()).setup().get();

        ((RadioGroup) signature.findViewById(R.id.signature_mode_group)).check(R.id.signature_mode_app);

        // Checking the radio button stores mode 1 at once; nothing else is pressed.
        assertEquals(1, Prefs.getInt("note_signature_mode_no_login", 0));
        assertEquals(android.view.View.VISIBLE, signature.findViewById(R.id.preview_app_tag).getVisibility());
    }
}
