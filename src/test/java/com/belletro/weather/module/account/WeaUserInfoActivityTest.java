/*
 * Exercises the profile screen with a signed-in user that Gson builds from JSON: renaming through
 * the input dialog; taking a camera photo, cropping it and uploading it as the avatar, also across
 * activity recreation; and opening the nickname dialog without a user. For the photo tests
 * external storage is pointed at the parent of the activity's static calendarDir. writePicture
 * then puts JPEGs where the camera and the cropper would have written them, and the server rule
 * serves the upload back for a byte comparison.
 */
package com.belletro.weather.module.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.alvonix.calendar.data.account.User;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.widget.InputDialog;
import com.belletro.weathercal.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import static com.belletro.weathercal.MainLooper.awaitMain;
import static com.belletro.weathercal.Views.pickOnLatestSheet;

/** Editing the nickname and the avatar on the profile screen: sent to the account server, then kept in the session. */
@RunWith(RobolectricTestRunner.class)
public class WeaUserInfoActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void signIn() throws Exception {
        SessionManager.setToken("tk-profile");
        // The user starts with the nickname "Ann", which the screen must show before any edit.
        SessionManager.setUser(new Gson().fromJson("{\"uid\":\"u5\",\"nickname\":\"Ann\",\"gender\":2}", User.class));
    }

    @After
    public void signOut() {
        SessionManager.setToken(null);
        SessionManager.setUser(null);
    }

    @Test
    public void aNewNicknameIsSentAndSavedForTheSession() throws Exception {
        WeaUserInfoActivity activity = Robolectric.buildActivity(WeaUserInfoActivity.class).setup().get();
        TextView nickname = activity.findViewById(R.id.text_nick_name);
        assertEquals("Ann", nickname.getText().toString());

        activity.findViewById(R.id.item_user_nick_name).performClick();
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText("Annie");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls for up to about five seconds, idling the main looper, until the server reply has
        // stored the new nickname in the session.
        for (int i = 0; i < 100 && !"Annie".equals(SessionManager.getUser().getNickname()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Annie", nickname.getText().toString());
        assertEquals("Annie", SessionManager.getUser().getNickname());
        // The first body posted to /user/updateUserInfo must carry the typed nickname.
        assertEquals("Annie", server.posted("/user/updateUserInfo").get(0).getAsJsonObject().get("nickname").getAsString());
    }

    @Test
    public void aCameraPhotoIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        // Camera and storage permissions are granted so the picker goes straight to the camera
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Field dir = WeaUserInfoActivity.class.getDeclaredField("calendarDir"); // fixed when the class loaded
        dir.setAccessible(true);
        // External storage becomes the parent directory of calendarDir, so files written through
        // the provider's uris land where the activity reads them.
        ShadowEnvironment.setExternalStorageDirectory(new File((String) dir.get(null)).getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WeaUserInfoActivity activity = Robolectric.buildActivity(WeaUserInfoActivity.class).setup().get();

        activity.findViewById(R.id.item_user_avatar).performClick();
        // Index 0 of the latest bottom sheet is the camera entry.
        pickOnLatestSheet(0); // camera
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri must come from the app's file provider, not be a plain file uri.
        assertEquals("com.belletro.weathercal.custom.fileprovider", photo.getAuthority());
        // A 60 × 60 JPEG stands in for the camera's shot.
        writePicture(photo, 60);
        // receiveResult matches the started camera intent, so the activity gets the result for its
        // own request.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The cropper must be given the same uri the camera wrote to.
        assertEquals(photo, crop.intent.getData());
        // The crop output is 48 × 48, so the bytes differ from the 60 px photo; keeping the file
        // allows the byte comparison below.
        File avatar = writePicture(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 48);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload runs off the main thread, so the test waits until the session user has a
        // picture URL.
        awaitMain(() -> SessionManager.getUser().getPicture() != null);

        String url = SessionManager.getUser().getPicture();
        assertTrue(url, url.startsWith(server.url() + "/uploads/"));
        // The upload request must carry the session token.
        assertEquals("tk-profile", server.posted("/user/uploadPhoto").get(0).getAsJsonObject().get("tk").getAsString());
        // Downloads the URL the session now holds and checks that the bytes equal the cropped
        // file, which shows that the crop output, not the raw photo, was uploaded.
        try (java.io.InputStream served = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(avatar.toPath()), served.readAllBytes());
        }
    }

    @Test
    public void withoutASignedInUserTheNicknameRowOpensAnEmptyDialog() {
        // Clearing the user before the activity starts covers a screen opened with no signed-in
        // user; the dialog must then open with empty text.
        SessionManager.setUser(null);
        WeaUserInfoActivity activity = Robolectric.buildActivity(WeaUserInfoActivity.class).setup().get();
        activity.findViewById(R.id.item_user_nick_name).performClick();
        assertEquals("", ((InputDialog) ShadowDialog.getLatestDialog()).getEditText().getText().toString());
    }

    @Test
    public void aPhotoIsStillCroppedAndUploadedWhenTheSystemRecreatesTheScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Field dir = WeaUserInfoActivity.class.getDeclaredField("calendarDir");
        dir.setAccessible(true);
        ShadowEnvironment.setExternalStorageDirectory(new File((String) dir.get(null)).getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        org.robolectric.android.controller.ActivityController<WeaUserInfoActivity> screen =
                Robolectric.buildActivity(WeaUserInfoActivity.class).setup();

        screen.get().findViewById(R.id.item_user_avatar).performClick();
        pickOnLatestSheet(0); // camera
        Uri photo = shadowOf(screen.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(photo, 60);
        // Recreating between the camera and its result means the new instance must still know the
        // photo uri, since the crop intent's data is checked against it.
        screen.recreate();
        // The result goes straight to the recreated instance under request code 161, because the
        // shadow's record of started activities belongs to the old instance.
        shadowOf(screen.get()).callOnActivityResult(161, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(photo, crop.intent.getData());
        writePicture(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 48);
        // A second recreation sits between the crop and its result, which arrives under request
        // code 162.
        screen.recreate();
        shadowOf(screen.get()).callOnActivityResult(162, Activity.RESULT_OK, null);
        awaitMain(() -> SessionManager.getUser().getPicture() != null);

        assertTrue(SessionManager.getUser().getPicture().startsWith(server.url() + "/uploads/"));
    }

    /** What the camera or the cropper does: a picture in the file behind the provider's uri (its root "external"). */
    private static File writePicture(Uri uri, int side) throws Exception {
        // Maps a provider uri whose path starts with "/external/" to the same relative path under
        // external storage; for example "/external/a/p.jpg" becomes the external directory plus
        // "a/p.jpg".
        File file = new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length()));
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; only the file's existence and its bytes matter to the tests.
            Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
