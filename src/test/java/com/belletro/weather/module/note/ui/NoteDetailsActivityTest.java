/*
 * Tests the note reading screen under Robolectric with a server rule: each test inserts a note
 * through the content provider, launches the screen with the note's row id and drives its
 * controls. The open helpers record every activity controller so tearDown can destroy them, and
 * signIn and tearDown set and clear SessionManager's static token and user, which the
 * server-backed tests need. RxJava io work runs inline and the main looper is idled after clicks
 * so results reach the assertions.
 */
package com.belletro.weather.module.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ImageView;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvonix.calendar.data.account.User;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.note.c.ImageUtils;
import com.belletro.weather.module.note.data.NoteContract;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.module.note.data.StationeryRepository;
import com.belletro.weather.module.note.widget.MedalDialog;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The note reading screen: reading aloud, sharing as text, a picture or a web page, medals. */
@RunWith(RobolectricTestRunner.class)
public class NoteDetailsActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private Activity host;
    /**
     * Controllers of every screen opened in a test, kept so tearDown can destroy each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // the screens unregister from the event bus and let go of the speech engine
        for (ActivityController<?> screen : opened) {
            screen.destroy();
        }
        RxJavaPlugins.reset();
        // SessionManager keeps its state statically, so a signed-in user would otherwise carry
        // into the next test.
        SessionManager.setToken(null);
        SessionManager.setUser(null);
    }

    private static void signIn() {
        SessionManager.setToken("tk-details");
        // Gson builds the user from JSON with uid 4242; open then stamps that uid on each note it
        // inserts.
        SessionManager.setUser(new Gson().fromJson("{\"uid\":\"4242\",\"picture\":\"\"}", User.class));
    }

    private NoteDetailsActivity open(String text, String from) {
        return open(text, from, new ContentValues());
    }

    /**
     * Adds the text to the caller's values (changing them in place), adds the uid only when a
     * token is set, inserts through the provider and launches the screen with the id read from the
     * last segment of the returned URI.
     */
    private NoteDetailsActivity open(String text, String from, ContentValues values) {
        values.put("note", text);
        if (SessionManager.hasToken()) {
            values.put("uid", SessionManager.getUid());
        }
        Uri uri = host.getContentResolver().insert(NoteContract.notesUri, values);
        NoteDetailsActivity.launchFrom(host, Integer.parseInt(uri.getLastPathSegment()), null, from);
        ActivityController<NoteDetailsActivity> details = Robolectric.buildActivity(NoteDetailsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        opened.add(details);
        shadowOf(Looper.getMainLooper()).idle();
        return details.get();
    }

    @Test
    public void theNoteIsReadAloudPieceByPiece() {
        StringBuilder longText = new StringBuilder();
        // The text must run past 300 characters so the reader has to split it into more than one
        // piece.
        for (int i = 0; i < 70; i++) {
            longText.append("word").append(i % 10).append(' ');
        }
        NoteDetailsActivity details = open("<p>" + longText + "</p>", "test");
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The engine counts as ready only after onInit, which the shadow does not call, so success
        // is reported by hand.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();

        details.findViewById(R.id.text_to_speech).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.text_to_speech_float_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();

        // 350 characters: a piece of 300, then the rest once the first is spoken
        String spoken = ((TextView) details.findViewById(R.id.note_content)).getText().toString();
        // The cut is taken at offset 300 of the text shown in note_content, not of the HTML; once
        // both pieces are spoken the float layout is hidden.
        assertEquals(Arrays.asList(spoken.substring(0, 300), spoken.substring(300)), tts.getSpokenTextList());
        assertEquals(View.GONE, details.findViewById(R.id.text_to_speech_float_layout).getVisibility());

        // the reader chosen from the server's list reads it again from the start
        ShadowTextToSpeech.addVoice(new Voice("xiaofeng", Locale.CHINA, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null));
        details.findViewById(R.id.text_to_speech).performClick();
        details.findViewById(R.id.aloud_people_selection_img_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView voices = details.voicePeopleRecycler;
        voices.measure(0, 0);
        voices.layout(0, 0, 1080, 300);
        assertEquals("\u5c0f\u5cf0", ((TextView) voices.getChildAt(1).findViewById(R.id.people_item_name)).getText().toString());
        voices.getChildAt(1).findViewById(R.id.people_item_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("xiaofeng", tts.getCurrentVoice().getName());
        // The second-to-last spoken entry is the first piece again, so choosing a voice restarted
        // the reading from the beginning.
        assertEquals(spoken.substring(0, 300), tts.getSpokenTextList().get(tts.getSpokenTextList().size() - 2));
    }

    /** Taps the share button, then the given item of the share menu. */
    private static void share(NoteDetailsActivity details, int item) {
        details.findViewById(R.id.share_note).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's largest texture: Robolectric has no GPU to ask (the code's own fallback size). */
    @Implements(ImageUtils.class)
    public static class ShadowImageUtils {
        @Implementation
        protected static int getMaxTextureSize() {
            return 4096;
        }
    }

    @Test
    @Config(shadows = ShadowImageUtils.class)
    public void aNoteSharedAsAPictureIsSavedToAFileAndEarnsTheFirstShareMedal() {
        // The picture is saved to external storage, so the storage is marked mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn();
        NoteDetailsActivity details = open("<p>Picnic on Sunday</p>", "test");

        share(details, R.id.img_share_view);
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(SharePictureWeaActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains("Picnic on Sunday"));
        SharePictureWeaActivity picture = Robolectric.buildActivity(SharePictureWeaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((ImageView) picture.findViewById(R.id.preview_img)).getDrawable());

        picture.findViewById(R.id.save_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving writes into an AiWeatherNote folder there; exactly one non-empty jpg is expected.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "AiWeatherNote").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertEquals(picture.getString(R.string.save_gallery_success), ShadowToast.getTextOfLatestToast());

        // sent to a chat (this device has no WeChat) and counted by the server: the first share's medal
        picture.findViewById(R.id.wechat_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picture.getString(R.string.wechat_not_install), ShadowToast.getTextOfLatestToast());
        // The share is reported to the server, which answers with the share medal; the latest
        // dialog is that medal.
        MedalDialog medal = (MedalDialog) ShadowDialog.getLatestDialog();
        assertEquals(picture.getString(R.string.medal_love_share_note),
                ((TextView) medal.findViewById(R.id.medal_title)).getText().toString());
    }

    @Test
    @Config(shadows = ShadowImageUtils.class)
    public void aNoteOnAColourStationeryIsSharedOnThatColour() throws Exception {
        // the note home puts the preset stationeries in on its first start
        new StationeryRepository().insertPresets();
        ContentValues values = new ContentValues();
        // The note records c04, one of the presets just inserted, as its last-used stationery.
        values.put("last_use_stationery", "c04");
        NoteDetailsActivity details = open("<p>Blue note</p>", "test", values);

        share(details, R.id.img_share_view);
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals("c04", ((Stationery) intent.getParcelableExtra("stationery")).getId());
        SharePictureWeaActivity picture = Robolectric.buildActivity(SharePictureWeaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shared = ((BitmapDrawable) ((ImageView) picture.findViewById(R.id.preview_img)).getDrawable()).getBitmap();
        // A pixel at x 540, halfway down, must have the fill colour #E3F2FD, showing the picture
        // was drawn on that stationery.
        assertEquals(Color.parseColor("#E3F2FD"), shared.getPixel(540, shared.getHeight() / 2));
    }

    @Test
    public void aNoteWithoutStationeryFlippedToAfterOneWithItIsShownInThePlainLayout() throws Exception {
        new StationeryRepository().insertPresets();
        ContentValues plain = new ContentValues();
        plain.put("note", "<p>Plain note</p>");
        // Modified times 1 and 2 order the notes: next_note from the newer stationery note moves
        // to this plain one.
        plain.put("modified_time", 1L);
        host.getContentResolver().insert(NoteContract.notesUri, plain);
        ContentValues values = new ContentValues();
        values.put("last_use_stationery", "c04");
        values.put("modified_time", 2L);
        NoteDetailsActivity details = open("<p>Blue note</p>", "test", values);
        TextView content = details.findViewById(R.id.note_content);

        details.findViewById(R.id.next_note).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Plain note", content.getText().toString().trim());
        // 16dp in pixels for this density; the plain layout's left and top padding must be that,
        // so insets kept from the stationery layout would fail.
        int padding = Math.round(16 * details.getResources().getDisplayMetrics().density);
        assertEquals(padding, content.getPaddingLeft());
        assertEquals(padding, content.getPaddingTop());
    }

    @Test
    public void aNoteSharedAsTextOffersAChatAndTheTimeline() {
        NoteDetailsActivity details = open("<p>Short note</p>", "test");

        share(details, R.id.text_share_view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(details.getString(R.string.note_share_dialog_title), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.share_wechat).performClick();
        // Choosing the chat target dismisses the share dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anUnsyncedNoteIsPushedThenSharedAsAWebPage() throws Exception {
        signIn();
        NoteDetailsActivity details = open("<p>Recipe for soup</p>", "test");

        share(details, R.id.web_share_view);
        // The web share first pushes the unsynced note to the server and starts its screen later,
        // so the test waits on the main looper until an activity has been started.
        awaitMain(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(WebNoteShareWeaActivity.class.getName(), intent.getComponent().getClassName());
        String uuid = intent.getStringExtra("note_uuid");
        // The uuid in the intent must name the local row holding this note, tying the shared page
        // to the note just pushed.
        try (Cursor cursor = details.getContentResolver().query(NoteContract.notesUri, null, "uuid = ?", new String[]{uuid}, null)) {
            assertTrue(cursor.moveToFirst());
            assertTrue(cursor.getString(cursor.getColumnIndex("note")).contains("Recipe for soup"));
        }
        WebNoteShareWeaActivity web = Robolectric.buildActivity(WebNoteShareWeaActivity.class, intent).setup().get();
        String page = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The loaded URL is the server's share page with the uuid as its u parameter, neither
        // first nor last in the query.
        assertTrue(page, page.startsWith(server.url() + "/app/notes/share.html?") && page.contains("&u=" + uuid + "&"));
        assertEquals(View.GONE, web.findViewById(R.id.empty_layout).getVisibility());
        // the stand-in's page there, and the note it shows
        assertTrue(read(page).contains("h5share/GetContent"));
        assertTrue(read(server.url() + "/api/v1/h5share/GetContent?uuid=" + uuid).contains("Recipe for soup"));
    }

    /**
     * Reads the whole response as UTF-8 and closes the stream.
     */
    private static String read(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theFirstNoteWrittenEarnsAMedal() throws InterruptedException {
        signIn();
        // Opened signed in with this from value, the screen should show the first-note medal; it
        // arrives asynchronously, hence the wait.
        NoteDetailsActivity details = open("<p>Dear diary</p>", "\u8bb0\u4e8b\u672c\u7f16\u8f91\u9875");

        awaitMain(() -> ShadowDialog.getLatestDialog() instanceof MedalDialog);
        MedalDialog medal = (MedalDialog) ShadowDialog.getLatestDialog();
        assertEquals(details.getString(R.string.medal_love_memory),
                ((TextView) medal.findViewById(R.id.medal_title)).getText().toString());
    }
}
