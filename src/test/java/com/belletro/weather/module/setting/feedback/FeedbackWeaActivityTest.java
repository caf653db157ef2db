/*
 * Drives the feedback screen against the HTTP server that ServerRule provides. The first test
 * walks the send button through three outcomes. Empty input gives one toast and too-short input
 * another. A valid message gives a POST to /api/v1/message, a new row in the list and a cleared
 * input. The second test follows a picture from the gallery pick through the crop request, the
 * upload and the posted message, then checks that the row shows the image and opens
 * PicShowActivity with the same URL. Both tests wait for the list's first rows before taking the
 * item count as the baseline that new rows are compared to.
 */
package com.belletro.weather.module.setting.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import static com.belletro.weathercal.MainLooper.awaitMain;
import static com.belletro.weathercal.Views.pickOnLatestSheet;

/** Sending feedback from the feedback screen to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackWeaActivityTest {
    /**
     * The application is used to build intents and to read the expected strings from resources, so
     * the assertions follow the app's own text.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The rule supplies the server the activity talks to; posted(path) gives back the JSON bodies
     * recorded for that path.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void anEmptyOrShortMessageIsRefusedAndAMessageIsSentShownAndTheInputCleared() throws Exception {
        // setup() takes the activity through create, start and resume, so its views and list
        // adapter exist before findViewById is called.
        FeedbackWeaActivity feedback = Robolectric.buildActivity(FeedbackWeaActivity.class,
                new Intent(app, FeedbackWeaActivity.class)).setup().get();
        RecyclerView list = feedback.findViewById(R.id.feedback_content);
        // The list fills asynchronously, so counting too early would give a baseline of zero and
        // the later greater-than waits could pass on the initial load instead of on the sent
        // message.
        awaitMain(() -> list.getAdapter().getItemCount() > 0);
        int before = list.getAdapter().getItemCount();
        EditText input = feedback.findViewById(R.id.edit_text);

        feedback.findViewById(R.id.send).performClick(); // nothing written
        assertEquals(app.getString(R.string.feedback_hint), ShadowToast.getTextOfLatestToast());
        // Runs the main-looper tasks left by the refused send before the next attempt.
        shadowOf(Looper.getMainLooper()).idle();
        // "hi" is not empty but is short, so the screen must answer with content_short rather than
        // feedback_hint.
        input.setText("hi");
        feedback.findViewById(R.id.send).performClick();
        assertEquals(app.getString(R.string.content_short), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();

        input.setText("The week view is great");
        feedback.findViewById(R.id.send).performClick();
        awaitMain(() -> list.getAdapter().getItemCount() > before);

        // Exactly one POST, so neither refused attempt reached the server.
        assertEquals(1, server.posted("/api/v1/message").size());
        JsonObject sent = server.posted("/api/v1/message").get(0).getAsJsonObject();
        assertEquals("The week view is great", sent.get("content").getAsString());
        assertEquals(before + 1, list.getAdapter().getItemCount());
        assertTrue(input.getText().toString().isEmpty());
    }

    @Test
    public void aPickedPictureIsUploadedShownAndOpensFullScreen() throws Exception {
        // Grants READ_EXTERNAL_STORAGE so a permission check on the picture path finds it held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The static field is read by reflection. Because its value is fixed at class load, the
        // test moves external storage to the field's parent directory instead of changing the
        // field.
        Field dir = FeedbackWeaActivity.class.getDeclaredField("feedbackDir"); // fixed when the class loaded
        dir.setAccessible(true);
        // get(null) works because the field is static; files created under
        // getExternalStorageDirectory then sit beside the feedback directory.
        ShadowEnvironment.setExternalStorageDirectory(new File((String) dir.get(null)).getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FeedbackWeaActivity feedback = Robolectric.buildActivity(FeedbackWeaActivity.class,
                new Intent(app, FeedbackWeaActivity.class)).setup().get();
        RecyclerView list = feedback.findViewById(R.id.feedback_content);
        awaitMain(() -> list.getAdapter().getItemCount() > 0);
        int before = list.getAdapter().getItemCount();

        // mPic is clicked directly because findViewById(R.id.pic) could return a row's image view
        // instead of the screen's button.
        feedback.mPic.performClick(); // (the rows hold views with id pic too)
        pickOnLatestSheet(0); // gallery
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 40 by 30 PNG serves as the gallery's image, and its file URI goes back as the pick
        // result's data.
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult hands the pick result to the activity as the gallery would, and the
        // activity answers by starting the crop request.
        shadowOf(feedback).receiveResult(pick.intent, FeedbackWeaActivity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // EXTRA_OUTPUT is the URI the cropper must write to. For example, a path of
        // "/external/a/b.jpg" maps to a/b.jpg under external storage.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The cropper writes to the file behind the provider's uri (the external-path root "external").
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                cropped.getPath().substring("/external/".length())))) {
            Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data comes back with the crop result, so the upload that follows can only use the
        // file written above.
        shadowOf(feedback).receiveResult(crop.intent, FeedbackWeaActivity.RESULT_OK, null);
        awaitMain(() -> list.getAdapter().getItemCount() > before);

        JsonObject sent = server.posted("/api/v1/message").get(0).getAsJsonObject();
        // The posted body of a picture message carries msg_type "2" and a picture URL; the text
        // test checks content instead.
        assertEquals("2", sent.get("msg_type").getAsString());
        String url = sent.get("picture").getAsString();
        // The URL must be under this server's /uploads/, so the image was uploaded there before
        // the message was posted. The URL is the failure message.
        assertTrue(url, url.startsWith(server.url() + "/uploads/"));
        // Index before is the new row; its view holder exists only once the RecyclerView has laid
        // it out.
        awaitMain(() -> list.findViewHolderForAdapterPosition(before) != null);
        View row = list.findViewHolderForAdapterPosition(before).itemView;
        ImageView shown = row.findViewById(R.id.pic);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.word).getVisibility());
        // The image loads asynchronously; a BitmapDrawable shows the uploaded bytes were fetched
        // and decoded.
        awaitMain(() -> shown.getDrawable() instanceof BitmapDrawable);
        assertTrue(shown.getDrawable() instanceof BitmapDrawable);

        // Tapping the row starts PicShowActivity, with the picture URL under key_image_url.
        row.performClick();
        Intent open = shadowOf(feedback).getNextStartedActivity();
        assertEquals(url, open.getStringExtra("key_image_url"));
        // Building the captured intent checks that the full-screen page loads that same URL into
        // its image view.
        PicShowActivity pic = Robolectric.buildActivity(PicShowActivity.class, open).setup().get();
        ImageView image = pic.findViewById(R.id.image);
        awaitMain(() -> image.getDrawable() instanceof BitmapDrawable);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
    }
}
