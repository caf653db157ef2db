/*
 * Covers background music for a note in two ways. The online list is filled from the server, a
 * tapped track is shown as the selection, and saving starts NoteResourceDownloadService, which the
 * test runs by hand. The screen then returns RESULT_OK with a Music parcel whose file must equal
 * the server's bytes. For a local track, Tracks is registered as the MediaStore provider and the
 * track is picked from the editor's tools bar. The result is handed back to the editor, the note
 * is saved, and the music card is checked when the note is read. setUp gives every
 * ShadowMediaPlayer data source a known media info and makes RxJava's IO work run inline.
 */
package com.belletro.weather.module.note.ui;

import static com.belletro.weathercal.Views.withText;
import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belletro.weather.module.note.data.Music;
import com.belletro.weather.module.note.data.NoteContract;
import com.belletro.weather.module.note.download.NoteResourceDownloadService;
import com.belletro.weather.module.note.widget.NewNoteEditText;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Background music for a note: the online list comes from the server and a tapped track becomes the choice; a local
 * track picked from the editor is stored with the note and shown when it is read.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteMusicWeaActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Any data source reports a duration of 1000 ms and no preparation delay, so playing a
        // track does not fail for a source the shadow has not been told about.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void aTrackOfTheOnlineListBecomesTheChoice() throws Exception {
        // as the note editor's music item opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteMusicWeaActivity.class);
        NoteMusicWeaActivity music = Robolectric.buildActivity(NoteMusicWeaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView online = music.findViewById(R.id.online_music);
        online.measure(0, 0);
        online.layout(0, 0, 1080, 1920);
        // Climbs to the list's direct child so that the click reaches the row's own listener.
        View track = withText(online, "Quiet harbour");
        while (track.getParent() != online) {
            track = (View) track.getParent();
        }

        track.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Quiet harbour", ((TextView) music.findViewById(R.id.music_select_text)).getText().toString());

        // saving downloads the track from the server and hands it back to the note
        music.findViewById(R.id.img_save_music).performClick();
        // Robolectric does not run started services by itself, so the recorded service intent is
        // built into the service and given one start command, with flags 0 and start id 1.
        ServiceController<NoteResourceDownloadService> download = Robolectric.buildService(NoteResourceDownloadService.class,
                shadowOf(music).getNextStartedService()).create().startCommand(0, 1);
        // The screen finishes only after the download has been handed back, and the service is
        // destroyed after that.
        awaitMain(music::isFinishing);
        download.destroy();
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        Music chosen = shadowOf(music).getResultIntent().getParcelableExtra("music");
        // The file at the returned path must match the server's /files/m202.mp3 byte for byte.
        assertArrayEquals(server.get().file("/files/m202.mp3"), Files.readAllBytes(new File(chosen.getPath()).toPath()));
    }

    /** The device's music library: one MP3 track. */
    public static class Tracks extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test sets it before
         * registering the provider.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri, projection and sort order are ignored. There is one row, with id 7, only
            // when the first selection argument is audio/mpeg; otherwise the cursor is empty, and
            // null arguments throw.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA});
            if ("audio/mpeg".equals(args[0])) {
                cursor.addRow(new Object[]{7, "Morning walk", path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aLocalTrackChosenInTheEditorIsStoredWithTheNoteAndShownWhenItIsRead() throws Exception {
        // An empty temporary .mp3 file; only its path is used.
        File track = File.createTempFile("walk", ".mp3");
        Tracks.path = track.getAbsolutePath();
        // Registering under MediaStore.AUTHORITY sends the music screen's MediaStore queries in
        // this test to Tracks.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(Tracks.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NoteEditWeaActivity.launch(host, -1, null);
        NoteEditWeaActivity edit = Robolectric.buildActivity(NoteEditWeaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((NewNoteEditText) edit.findViewById(R.id.note_edit)).setText("Sunday walk");
        // the music item of the tools bar
        ((ViewGroup) edit.findViewById(R.id.note_edit_bar)).getChildAt(5).performClick();
        // The intent the editor started for a result is built into the music screen, and its
        // request code is later used to deliver the reply back.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        ActivityController<NoteMusicWeaActivity> screen = Robolectric.buildActivity(NoteMusicWeaActivity.class, pick).setup();
        NoteMusicWeaActivity music = screen.get();
        shadowOf(Looper.getMainLooper()).idle();

        // The local list is pager page 1, found through FragmentPagerAdapter's switcher tag.
        RecyclerView local = music.getFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.note_music_viewpager + ":1").getView().findViewById(R.id.local_music);
        local.measure(0, 0);
        local.layout(0, 0, 1080, 1920);
        View row = withText(local, "Morning walk");
        while (row.getParent() != local) {
            row = (View) row.getParent();
        }
        // The row click makes the track the choice, and the save click returns it.
        row.performClick();
        music.findViewById(R.id.img_save_music).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        screen.destroy();
        // The music screen's result intent is passed to the editor's onActivityResult before the
        // note is saved.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(music).getResultIntent());
        shadowOf(edit).clickMenuItem(R.id.menu_note_save);
        shadowOf(Looper.getMainLooper()).idle();

        int id;
        try (Cursor cursor = edit.getContentResolver().query(NoteContract.notesUri, null, "note like ?",
                new String[]{"%Sunday walk%"}, null)) {
            assertTrue(cursor.moveToFirst());
            // A positive music_id shows that the local track was stored along with the note.
            assertTrue(cursor.getLong(cursor.getColumnIndex("music_id")) > 0);
            id = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        NoteDetailsActivity.launch(host, id, null);
        ActivityController<NoteDetailsActivity> reading = Robolectric.buildActivity(NoteDetailsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Reading the note shows the music card with the local track's title from Tracks.
        assertEquals(View.VISIBLE, reading.get().findViewById(R.id.note_music_card).getVisibility());
        assertEquals("Morning walk", ((TextView) reading.get().findViewById(R.id.music_card_local_name)).getText().toString());
        reading.destroy();
    }
}
