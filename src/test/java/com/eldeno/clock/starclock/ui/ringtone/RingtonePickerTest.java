/*
 * Drives the alarm's ringtone picker and the spoken-text and recorded-voice screens under
 * Robolectric, checking which ringtone each path saves and hands back. openPicker builds the
 * picker and idles the main looper, tapRow lays a RecyclerView out so its rows can be clicked, and
 * pickedRingtone leaves through the home item and loads the returned row from LitePal. The
 * microphone is faked through ShadowAudioRecord, with a counter that the fake source and the
 * waiting test share, and the @After method clears that source so it cannot feed the next test.
 * Voice conversions are steered by queueing tasks on the VoiceExecutor singleton: a blocking task
 * holds back later conversions, and a marker task shows when earlier ones have ended. AudioFiles
 * serves the phone's songs from a static file that the song tests set before registering the
 * provider.
 */
package com.eldeno.clock.starclock.ui.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belletro.weather.server.ServerRule;
import com.eldeno.clock.starclock.R;
import com.eldeno.clock.starclock.download.MediaDownloadManager;
import com.eldeno.clock.starclock.iflytech.speech.SpeechChangeVolume;
import com.eldeno.clock.starclock.iflytech.voice.TtsIFlyActivity;
import com.eldeno.clock.starclock.iflytech.widget.WaveformRecordView;
import com.eldeno.clock.starclock.models.RingtoneMedia;
import com.eldeno.clock.starclock.utils.StorageUtils;
import com.iflytek.lib.audioprocessor.runnable.VoiceExecutor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The alarm's ringtone picker, opened as the alarm editor opens it: star ringtones of the stand-in server,
 * the phone's own, and ringtones made of a spoken text or of a recorded voice.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtonePickerTest {
    /**
     * The test application, used to build intents, grant permissions and reach the app's files and
     * strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A JUnit rule, so each test gets a fresh one; the failing-download test closes it once the
     * star list has loaded.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /** The phone's audio as MediaStore lists it: one song. */
    public static class AudioFiles extends ContentProvider {
        /**
         * Static because Robolectric instantiates the provider itself; each song test sets it
         * before registering the provider, and query dereferences it, so a query made while it is
         * unset throws NullPointerException.
         */
        static File song;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Builds a one-row cursor over whatever columns the caller asked for and ignores uri,
            // selection and sort order; MatrixCursor.addRow throws IllegalArgumentException unless
            // the projection has exactly three columns, and the values fill them in the order id,
            // title, file path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7L, "Birdsong", song.getAbsolutePath()});
            return cursor;
        }

        /**
         * Type lookup, insert, delete and update do nothing here: they return null or zero rows.
         */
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

    @After
    public void clearMicrophone() {
        // Runs after every test, so a fake microphone set by one test cannot feed the recordings
        // of the next.
        ShadowAudioRecord.clearSource();
    }

    private ActivityController<RingtoneActivity> openPicker() {
        // The picker gets ring_id 0 and a volume of 80; the volume test builds its own intent with
        // 50, so that value can be told apart from this one.
        Intent open = new Intent(app, RingtoneActivity.class).putExtra("ring_id", 0).putExtra("ring_volume", 80);
        ActivityController<RingtoneActivity> picker = Robolectric.buildActivity(RingtoneActivity.class, open).setup();
        // setup() brings the activity to resumed, and idling the main looper then runs the work
        // posted during creation, so the pages exist before a test reaches into them.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static void tapRow(RecyclerView list, int position) {
        // Measures and lays the list out at a fixed 1080 by 1920 so the RecyclerView binds its
        // visible rows; without this layout pass findViewHolderForAdapterPosition returns null and
        // the click throws. The position has to be one of the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Leaves the picker; the ringtone it hands back to the alarm. */
    private static RingtoneMedia pickedRingtone(ActivityController<RingtoneActivity> picker) {
        // Presses the home item, which the picker is expected to answer by setting its result; the
        // result intent and code are then read from the shadow.
        shadowOf(picker.get()).clickMenuItem(android.R.id.home);
        Intent result = shadowOf(picker.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
        // The result carries only the id of the saved RingtoneMedia row, under res_id, so the
        // ringtone is read back from the LitePal database; 0 is the fallback when that extra is
        // missing.
        return LitePal.find(RingtoneMedia.class, result.getIntExtra("res_id", 0));
    }

    /** Saves the made ringtone under a name in the naming dialog. */
    private static void nameIt(String name) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.value_edit)).setText(name);
        // Confirms through the dialog's delete_ok button, then idles the main looper so any
        // main-thread work the save posts has run before the caller checks the result.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The microphone hears one second of a tone (44.1 kHz, stereo, 16 bit), then nothing; gives the bytes left. */
    private static int[] hearASecondOfTone() {
        // 176400 bytes, that is 44100 frames of two channels of two bytes each. The one-element
        // array lets the anonymous source count down and lets the caller poll the same counter.
        final int[] left = {44100 * 4};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                // Never hands out more than is left, so once the counter reaches 0 every read
                // returns 0 bytes, which is the silence after the tone.
                int n = Math.min(size, left[0]);
                // Writes whole 16-bit samples, low byte first, and stops before a trailing odd
                // byte so nothing is written past n.
                for (int i = 0; i + 1 < n; i += 2) {
                    // An amplitude of 8000 stays well inside the range of a short; the phase comes
                    // from the bytes left, so consecutive reads continue one wave instead of
                    // restarting it.
                    short sample = (short) (8000 * Math.sin((left[0] - i) / 40.0));
                    audio[offset + i] = (byte) sample;
                    audio[offset + i + 1] = (byte) (sample >> 8);
                }
                // With 4096-byte reads, 43 reads take 176128 bytes, the 44th returns the last 272
                // and every later read returns 0.
                left[0] -= n;
                return n;
            }
        });
        return left;
    }

    /** The voice changer, opened alone, with one second of a tone recorded (44.1 kHz, stereo, 16 bit) and paused. */
    private ActivityController<SpeechChangeVolume> recordASecond() throws Exception {
        final int[] left = hearASecondOfTone();
        // Granted before the activity is built, since recording needs RECORD_AUDIO.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The raw PCM file the voice changer records into; waiting until it holds the full 176400
        // bytes shows that the whole second has been written, not merely read from the source.
        File recording = new File(StorageUtils.getDirectory(app, "record_ring"), "temp_record.pcm");
        ActivityController<SpeechChangeVolume> voice = Robolectric.buildActivity(SpeechChangeVolume.class).setup();
        // The first tap on the record button starts recording; the second, once the source is
        // drained and the file is complete, pauses it.
        voice.get().findViewById(R.id.start_continue_title).performClick();
        awaitMain(() -> left[0] == 0 && recording.length() == 44100 * 4);
        voice.get().findViewById(R.id.start_continue_title).performClick();
        // Lets the main-thread work of the pause run before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
        return voice;
    }

    /** Holds the voice changer's conversions (they run one after another) until the gate opens. */
    private static CountDownLatch holdConversions() {
        CountDownLatch gate = new CountDownLatch(1);
        // Because the executor runs its tasks one after another, a conversion requested after this
        // call waits behind this blocking task; the caller must count the gate down, or that
        // conversion never runs.
        VoiceExecutor.getInstance().addTask(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the executor's thread still sees the
                // interruption.
                Thread.currentThread().interrupt();
            }
        });
        return gate;
    }

    /** Waits until the conversions asked for so far have ended. */
    private static void awaitConversions() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A marker queued last runs only after every task queued before it; the ten-second limit
        // turns a stuck conversion into a failed assertion instead of a hung test.
        VoiceExecutor.getInstance().addTask(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void anOnlineStarRingtoneIsDownloadedAndPicked() throws Exception {
        try (ActivityController<RingtoneActivity> picker = openPicker()) {
            // The first page holds the star ringtones.
            RecyclerView list = picker.get().pages.get(0).getView().findViewById(R.id.star_res_list);
            // Waits until the adapter holds the three rows the test expects from the server.
            awaitMain(() -> list.getAdapter().getItemCount() == 3);
            // the page lays out its three rows (the list is not squeezed to no height)
            assertEquals(3, list.getChildCount());
            tapRow(list, 0);
            // The page records its pick only after the download ends, so the test waits for it
            // before leaving.
            awaitMain(() -> picker.get().pages.get(0).getPickedRingtone() != null);

            RingtoneMedia ringtone = pickedRingtone(picker);
            assertEquals("Morning Light", ringtone.getName());
            assertEquals(RingtoneMedia.SOURCE_TYPE_ONLINE, ringtone.getType());
            // A non-empty file at the ringtone's uri shows that the download wrote to disk.
            assertTrue(new File(ringtone.getUri().getPath()).length() > 0);
        }
    }

    @Test
    public void aDownloadFinishingAfterThePickerIsLeftDoesNotCrash() throws Exception {
        // Not opened in try-with-resources, because the activity is torn down by hand below.
        ActivityController<RingtoneActivity> picker = openPicker();
        RingtoneSearchFragment page = (RingtoneSearchFragment) picker.get().pages.get(0);
        // The picker is destroyed first; the download callback is then called directly through the
        // page's listener, with an empty header map, as if the download ended after the screen was
        // gone. The test passes when nothing throws and the page still records the ringtone under
        // the name it was given.
        picker.pause().stop().destroy();
        // the download the adapter started ends now
        ((MediaDownloadManager.DownloadCallback) page.playbackListener).onRingtoneSaved("Morning Light", "1", "file:///ring.mp3", new HashMap<String, String>());
        // Runs anything the callback posted to the main thread, where a crash would surface.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Morning Light", page.getPickedRingtone().getName());
    }

    @Test
    public void aStarRingtoneWhoseDownloadFailsEndsTheWaitingAndSaysSo() throws Exception {
        try (ActivityController<RingtoneActivity> picker = openPicker()) {
            View page = picker.get().pages.get(0).getView();
            RecyclerView list = page.findViewById(R.id.star_res_list);
            awaitMain(() -> list.getAdapter().getItemCount() == 3);
            // Closed only after the list has loaded, so that just the download of the tapped row
            // fails.
            server.get().close();
            tapRow(list, 0);
            // The toast marks the end of the failed attempt; after it, the loading view must be
            // hidden, the failure text shown and no ringtone picked.
            awaitMain(() -> ShadowToast.getTextOfLatestToast() != null);

            assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
            assertEquals(app.getString(R.string.clock_set_ring_fail), ShadowToast.getTextOfLatestToast());
            assertNull(picker.get().pages.get(0).getPickedRingtone());
        }
    }

    @Test
    public void aRingtoneItemGivesItsMediasUri() {
        RingtoneMedia media = new RingtoneMedia();
        media.setUri("file:///ring.mp3");
        // The uri of the wrapped media is expected back unchanged.
        assertEquals("file:///ring.mp3", new RingtoneItem(media, false).getUri());
    }

    @Test
    public void aSongOfThePhoneIsPicked() throws Exception {
        // A real file with three bytes is written for the one song the provider lists.
        AudioFiles.song = new File(app.getFilesDir(), "birdsong.mp3");
        Files.write(AudioFiles.song.toPath(), new byte[]{1, 2, 3});
        // Registers AudioFiles under the authority media, the one MediaStore's uris use, so the
        // picker's audio query reaches it; storage permission is granted before the picker opens.
        Robolectric.buildContentProvider(AudioFiles.class).create("media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        try (ActivityController<RingtoneActivity> picker = openPicker()) {
            // The second page lists the phone's own ringtones; row 0 is Birdsong, the only row the
            // provider returns.
            tapRow(picker.get().pages.get(1).getView().findViewById(R.id.remind_tab_recycler), 0);

            RingtoneMedia ringtone = pickedRingtone(picker);
            assertEquals("Birdsong", ringtone.getName());
            // The ringtone keeps the very path the provider gave.
            assertEquals(AudioFiles.song.getAbsolutePath(), ringtone.getRingtone_media_path());
        }
    }

    @Test
    public void aSongPickedAfterTheScreenIsRecreatedGoesBackWithTheVolume() throws Exception {
        AudioFiles.song = new File(app.getFilesDir(), "birdsong.mp3");
        Files.write(AudioFiles.song.toPath(), new byte[]{1, 2, 3});
        Robolectric.buildContentProvider(AudioFiles.class).create("media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A volume of 50 rather than the 80 that openPicker passes, so the returned value shows it
        // came from this intent and survived recreation.
        Intent open = new Intent(app, RingtoneActivity.class).putExtra("ring_id", 0).putExtra("ring_volume", 50);
        try (ActivityController<RingtoneActivity> picker = Robolectric.buildActivity(RingtoneActivity.class, open).setup()) {
            // e.g. the phone is turned: the pager shows the restored pages
            picker.recreate();
            // Recreation gives a new activity instance; idling lets the restored pages build
            // before the list is looked up through that instance's view tree.
            shadowOf(Looper.getMainLooper()).idle();
            tapRow(picker.get().findViewById(R.id.remind_tab_recycler), 0);

            RingtoneMedia ringtone = pickedRingtone(picker);
            assertEquals("Birdsong", ringtone.getName());
            // Read straight from the result intent that the picker set when pickedRingtone left
            // it.
            assertEquals(50, shadowOf(picker.get()).getResultIntent().getIntExtra("ring_volume", 0));
        }
    }

    @Test
    public void aSpokenTextBecomesTheAlarmsRingtone() throws Exception {
        try (ActivityController<RingtoneActivity> picker = openPicker()) {
            // The spoken-text button on the second page is expected to start TtsIFlyActivity;
            // Robolectric only records that start, so the test builds the screen itself from the
            // recorded intent, extras included.
            picker.get().pages.get(1).getView().findViewById(R.id.ringtone_diy_tts).performClick();
            Intent speak = shadowOf(picker.get()).getNextStartedActivity();
            assertEquals(TtsIFlyActivity.class.getName(), speak.getComponent().getClassName());
            try (ActivityController<TtsIFlyActivity> tts = Robolectric.buildActivity(TtsIFlyActivity.class, speak).setup()) {
                // the phone's speech engine is ready
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
                // Runs the main-thread work that follows the engine becoming ready.
                shadowOf(Looper.getMainLooper()).idle();
                ((EditText) tts.get().findViewById(R.id.tts_text)).setText("Time to get up, it is seven."); // 28 letters
                // The counter reads 20/20 for 28 letters, so the text is expected to be cut to its
                // first 20 characters, Time to get up, it i.
                assertEquals("20/20", ((TextView) tts.get().findViewById(R.id.text_voice_count)).getText().toString());
                tts.get().findViewById(R.id.tts_play).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // Setting the ring opens the naming dialog, and naming it saves the ringtone and
                // closes the screen.
                tts.get().findViewById(R.id.text_voice_set).performClick();
                nameIt("Get up");
                assertTrue(tts.get().isFinishing());
            }

            RingtoneMedia ringtone = pickedRingtone(picker);
            assertEquals("Get up", ringtone.getName());
            // The synthesized file is read back as UTF-8 text; it must hold the first 20
            // characters and none of the word that was cut.
            String spoken = new String(Files.readAllBytes(new File(ringtone.getRingtone_media_path()).toPath()), StandardCharsets.UTF_8);
            assertTrue(spoken, spoken.contains("Time to get up, it i") && !spoken.contains("seven"));
        }
    }

    @Test
    public void aRecordedVoiceWithAHigherPitchBecomesTheAlarmsRingtone() throws Exception {
        final int[] left = hearASecondOfTone();
        // The same fake microphone, permission and recording file as recordASecond, but here the
        // voice changer is opened from the picker's intent.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        File recording = new File(StorageUtils.getDirectory(app, "record_ring"), "temp_record.pcm");
        try (ActivityController<RingtoneActivity> picker = openPicker()) {
            picker.get().pages.get(1).getView().findViewById(R.id.ringtone_diy_record).performClick();
            Intent record = shadowOf(picker.get()).getNextStartedActivity();
            // The record button on the second page is expected to start SpeechChangeVolume, which
            // the test then builds from that intent.
            assertEquals(SpeechChangeVolume.class.getName(), record.getComponent().getClassName());
            try (ActivityController<SpeechChangeVolume> voice = Robolectric.buildActivity(SpeechChangeVolume.class, record).setup()) {
                assertEquals(View.GONE, voice.get().findViewById(R.id.loading).getVisibility()); // no loading dots before recording
                // The first tap starts recording; the second, once the whole second is in the
                // file, pauses it.
                voice.get().findViewById(R.id.start_continue_title).performClick();
                awaitMain(() -> left[0] == 0 && recording.length() == 44100 * 4);
                voice.get().findViewById(R.id.start_continue_title).performClick();
                // the kid's voice: higher, and so shorter
                tapRow(voice.get().findViewById(R.id.record_change_vole), 2);
                // The loading view is expected to be gone again once the conversion has ended.
                View converting = voice.get().findViewById(R.id.loading);
                awaitMain(() -> converting.getVisibility() == View.GONE);
                voice.get().findViewById(R.id.set_ring).performClick();
                nameIt("My voice");
                assertTrue(voice.get().isFinishing());
            }

            RingtoneMedia ringtone = pickedRingtone(picker);
            assertEquals("My voice", ringtone.getName());
            // A 44-byte WAV header plus 4 bytes for each of (int)(44100 / 1.3) = 33923 frames: 44
            // + 135692 = 135736 bytes, against 176400 bytes of samples for the unchanged second.
            assertEquals(44 + 4 * (int) (44100 / 1.3), new File(ringtone.getRingtone_media_path()).length());
        }
    }

    /**
     * Native graphics mode makes Canvas drawing produce real pixels, which the colour check at the
     * end needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePlayheadOfARecordingIsDraggedAlongItsWave() throws Exception {
        try (ActivityController<SpeechChangeVolume> voice = recordASecond()) {
            WaveformRecordView wave = voice.get().findViewById(R.id.show_record_wave);
            wave.layout(0, 0, 6000, 100); // 10 px a frame of 100 ms: the second spans 100 px
            // the finger takes the playhead at the start and moves it 40 px on
            wave.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 10, 0));
            wave.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 42, 10, 0));
            wave.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 42, 10, 0));
            // A 100 by 100 bitmap covers the span of the recorded second.
            Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            wave.draw(new Canvas(drawn));
            // Samples one pixel near where the drag ended, at x 40 and y 10.
            assertEquals(Color.parseColor("#FF6A8D"), drawn.getPixel(40, 10));
        }
    }

    @Test
    public void aVoiceStillConvertingWhenTheScreenIsLeftIsNotPlayedAfterwards() throws Exception {
        List<String> opened = new ArrayList<>();
        // Every data source handed to a MediaPlayer is recorded, and each is reported as 1000 ms
        // long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source.toString());
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // Not opened in try-with-resources, because the screen is torn down by hand below.
        ActivityController<SpeechChangeVolume> voice = recordASecond();
        CountDownLatch gate = holdConversions();
        tapRow(voice.get().findViewById(R.id.record_change_vole), 2); // the kid's voice, converted once the gate opens
        // The screen is destroyed while the conversion is still held back, and only then is the
        // gate opened.
        voice.pause().stop().destroy();
        gate.countDown();
        // After the conversion and anything it posted to the main thread have run, no media is
        // expected to have been opened.
        awaitConversions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), opened);
    }

    @Test
    public void aVoiceSavedWhileItIsStillConvertingIsSavedInThatVoice() throws Exception {
        try (ActivityController<SpeechChangeVolume> voice = recordASecond()) {
            CountDownLatch gate = holdConversions();
            tapRow(voice.get().findViewById(R.id.record_change_vole), 2); // the kid's voice: higher, and so shorter
            voice.get().findViewById(R.id.save_ringtone).performClick(); // at once, while it converts
            shadowOf(Looper.getMainLooper()).idle();
            // no name is asked for (and so no wav copied) before the voice is in the wav
            assertNull("a name is asked for while the voice converts", ShadowDialog.getLatestDialog());
            // Opening the gate lets the conversion finish; the naming dialog is expected to appear
            // only then.
            gate.countDown();
            awaitMain(() -> ShadowDialog.getLatestDialog() != null);
            nameIt("My voice");
            // The saved row is found by the name just given.
            RingtoneMedia saved = LitePal.where("name = ?", "My voice").findFirst(RingtoneMedia.class);
            // The same shortened length as in the recorded-voice test, so the wav holds the
            // converted voice and not the raw recording.
            assertEquals(44 + 4 * (int) (44100 / 1.3), new File(saved.getRingtone_media_path()).length());
        }
    }

    @Test
    public void aRecordingIsPausedByATapOnItsButton() throws Exception {
        // A source that yields no bytes, so recording runs without producing any audio.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                return 0; // the microphone hears nothing yet
            }
        });
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        try (ActivityController<SpeechChangeVolume> voice = Robolectric.buildActivity(SpeechChangeVolume.class).setup()) {
            View record = voice.get().findViewById(R.id.start_continue_title);
            // performClick starts recording; the pause then comes through real touch events, a
            // down and an up on the same point, so the button's touch handling is what gets
            // exercised.
            record.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            record.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
            // Idled so the pause takes effect before the save button is checked.
            shadowOf(Looper.getMainLooper()).idle();
            // paused: what was recorded can be saved
            assertTrue(voice.get().findViewById(R.id.save_ringtone).isEnabled());
        }
    }
}
