/*
 * Drives "check for updates" on the About screen against a server rule that answers the upgrade
 * path. An offered version of 1 is not newer, so a toast says the app is current. Version 100
 * brings up an offer dialog whose download fails its md5 check, so nothing is kept or installed.
 * The server's own data gives a full download with progress at 100% and an install intent. A
 * fourth test runs the automatic check three times and counts the offers shown. rowOf and hasText
 * find About rows by their visible text.
 */
package com.belletro.weather.module.setting.about;

import static com.belletro.weathercal.Views.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alvonix.upgrade.UpgradeManager;
import com.alvonix.upgrade.UpgradeUtils;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;
import com.google.gson.JsonParser;
import com.letv.shared.widget.LeBottomSheet;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import static com.belletro.weathercal.MainLooper.awaitMain;

/** "Check for updates" on the About screen, answered by the stand-in server: the offer, the download with its progress, the md5 check. */
@RunWith(RobolectricTestRunner.class)
public class AboutWeaActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * The answer carries the given version and a file url on the same server. Its fileMd5 of "0"
     * is what the downloaded package fails to match in the md5 test.
     */
    private void offer(String apkVersion) {
        server.register("/api/app/upgrade", (request, s) -> JsonParser.parseString("{\"apkVersion\":\"" + apkVersion
                + "\",\"fileUrl\":\"" + s.url() + "/files/weathercal-2.apk\",\"fileMd5\":\"0\",\"packageType\":\"1\","
                + "\"description\":\"Faster month view\"}"));
    }

    /**
     * Each call builds a new About screen and clicks the check-for-updates row, which sends the
     * request.
     */
    private AboutWeaActivity checkForUpdates() {
        AboutWeaActivity about = Robolectric.buildActivity(AboutWeaActivity.class, new Intent(app, AboutWeaActivity.class))
                .setup().get();
        rowOf(about.findViewById(R.id.about_list), app.getString(R.string.check_new_version)).performClick();
        return about;
    }

    @Test
    public void theInstalledVersionIsShownAndReportedAsTheNewest() throws Exception {
        offer("1");
        AboutWeaActivity about = checkForUpdates();
        // The check-for-updates row also shows the installed version name, "1.0".
        assertTrue(hasText(rowOf(about.findViewById(R.id.about_list), app.getString(R.string.check_new_version)), "1.0"));
        // The answer arrives off the main thread, so the test waits until a toast has been posted.
        awaitMain(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.upgrade_already_new_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewerVersionIsOfferedWithItsNotesAndAPackageNotMatchingItsMd5IsNotInstalled() throws Exception {
        // External storage is pointed at the parent of the upgrade folder, so the download lands
        // under the shadowed storage where the test can look.
        ShadowEnvironment.setExternalStorageDirectory(new File(UpgradeUtils.upgradeDir).getParentFile().toPath());
        offer("100");
        AboutWeaActivity about = checkForUpdates();
        awaitMain(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Faster month view", ((TextView) dialog.findViewById(R.id.upgrade_content)).getText().toString());
        assertEquals(app.getString(R.string.update_download), ((Button) dialog.findViewById(R.id.confirm)).getText().toString());

        dialog.findViewById(R.id.confirm).performClick();
        // The second sheet asks to confirm the download, and its confirm button is found by its
        // text.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.upgrade_confirm)).performClick();
        awaitMain(() -> app.getString(R.string.download_file_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.download_file_failed), ShadowToast.getTextOfLatestToast());
        // After the md5 check fails, the downloaded file is not left in the upgrade folder.
        assertFalse(new File(UpgradeUtils.upgradeDir, "weathercal-2.apk").exists());
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void theServersNewestReleaseIsDownloadedWhole() throws Exception {
        // UpgradeUtils keeps the upgrade folder of the external storage of the first test that loaded it
        ShadowEnvironment.setExternalStorageDirectory(new File(UpgradeUtils.upgradeDir).getParentFile().toPath());
        // No offer() is registered here, so the server answers with its own data; server.data
        // reads that same data to check the description.
        AboutWeaActivity about = checkForUpdates();
        awaitMain(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(server.data("/api/app/upgrade").getAsJsonArray().get(0).getAsJsonObject().get("description").getAsString(),
                ((TextView) offer.findViewById(R.id.upgrade_content)).getText().toString());
        offer.findViewById(R.id.confirm).performClick();
        // on the mobile network the download is confirmed once more
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        withText(sheet, app.getString(R.string.upgrade_confirm)).performClick();
        LeBottomSheet downloading = (LeBottomSheet) ShadowDialog.getLatestDialog();

        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        awaitMain(() -> shadowOf(about).peekNextStartedActivity() != null);
        assertEquals(100, downloading.getProgressBar().getProgress());
        assertTrue(downloading.getTitle().getText().toString().endsWith("(100%)"));
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The stored file must equal the served bytes exactly, so a partial or altered download
        // fails.
        byte[] served = server.get().file("/files/weathercal-2.apk");
        assertArrayEquals(served, Files.readAllBytes(new File(UpgradeUtils.upgradeDir, "weathercal-2.apk").toPath()));
    }

    @Test
    public void theMainScreensAutomaticCheckOffersTheSameVersionTwiceADayAtMost() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        int offers = 0;
        for (int start = 0; start < 3; start++) {
            // as each start of the main screen asks once storage is allowed
            UpgradeManager.getInstance().requestUpgradeInfo(home, false, true);
            // The private requesting field is read by reflection, and the main looper is drained
            // until it turns false, so each start's request ends before its dialog is checked.
            awaitMain(() -> !(Boolean) ReflectionHelpers.getField(UpgradeManager.getInstance(), "requesting"));
            Dialog shown = ShadowDialog.getLatestDialog();
            // Only a dialog that is showing and has upgrade content counts as an offer; dismissing
            // it stops the same dialog from being counted again on the next start.
            if (shown != null && shown.isShowing() && shown.findViewById(R.id.upgrade_content) != null) {
                offers++;
                shown.dismiss();
            }
        }
        // Three starts give two offers, so the third check in the same day shows no offer.
        assertEquals(2, offers);
    }

    /**
     * Only the list's current children are searched, so the row must be laid out; if no row
     * matches, an AssertionError names the missing label.
     */
    private static View rowOf(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), label)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * The search is depth-first; contentEquals compares the whole CharSequence, so styled text
     * still matches its plain string.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
