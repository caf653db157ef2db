/*
 * Robolectric tests of the note stationery shop, run against responses served by ServerRule. The
 * main test starts in NoteEditWeaActivity and goes through the shop and a category to the full
 * preview. There it starts NoteResourceDownloadService, waits for the download and uses the
 * stationery. It then saves the note and opens it in NoteDetailsActivity. The others check a
 * category's retry view after an empty first page, and that the preview of the shop's list keeps
 * its page count. setUp points external storage at the folder StationeryFileHelper already fixed;
 * tearDown deletes the s201 images the download writes.
 */
package com.belletro.weather.module.note.ui;

import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belletro.weather.module.note.c.StationeryFileHelper;
import com.belletro.weather.module.note.data.NoteStationeryCategory;
import com.belletro.weather.module.note.data.NoteContract;
import com.belletro.weather.module.note.download.NoteResourceDownloadService;
import com.belletro.weather.module.note.widget.NewNoteEditText;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The stationery shop opened from the note editor: its lists, a category, the full preview, the download by
 * NoteResourceDownloadService from the server, and the stationery put on the note and shown when it is read.
 */
@RunWith(RobolectricTestRunner.class)
public class StationeryShopTest {
    /**
     * JUnit rule holding the server's responses per path. A test can register its own handler for
     * a path, and that handler can still return stub.data for the same path.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Storage is reported as mounted. The next line takes the folder two levels above the
        // helper's stationery folder as the external storage root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the helper fixes its folder when its class loads (a device's storage stays put; Robolectric's changes per test)
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(StationeryFileHelper.getStationeryDir("")).getParent().getParent());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // The download writes header, body and footer images for s201; deleting them means no test
        // starts with that stationery already on disk.
        for (String part : new String[]{"header", "body", "footer"}) {
            new File(StationeryFileHelper.getStationeryDir("s201"), part + ".png").delete();
        }
    }

    /**
     * Measures the list at exactly 1080x1920 and lays it out so view holders exist.
     * findViewHolderForAdapterPosition finds only laid-out positions, so the position must fit in
     * that area.
     */
    private static View item(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void aCategorysStationeryIsDownloadedAndPutOnTheNote() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NoteEditWeaActivity.launch(host, -1, null);
        // The controller is kept so that the "use" intent can later be delivered with newIntent to
        // this same editor instance.
        ActivityController<NoteEditWeaActivity> editor = Robolectric.buildActivity(NoteEditWeaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        NoteEditWeaActivity edit = editor.get();
        shadowOf(Looper.getMainLooper()).idle();
        // the shop icon of the stationery row
        edit.findViewById(R.id.view_shop_mask).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(edit).getNextStartedActivity();
        // Tapping the shop icon starts the shop activity, checked here by class name.
        assertEquals(StationeryShopWeaActivity.class.getName(), opened.getComponent().getClassName());

        StationeryShopWeaActivity shop = Robolectric.buildActivity(StationeryShopWeaActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView stationeries = shop.findViewById(R.id.stationery_recycler_view);
        // The shop lists the server's two stationeries, so its empty layout is GONE.
        assertEquals(2, stationeries.getAdapter().getItemCount());
        assertEquals(View.GONE, shop.findViewById(R.id.empty_layout).getVisibility());

        // the category tab lists the server's categories; one opens its page
        RecyclerView categories = shop.getFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.note_stationery_viewpager + ":1")
                .getView().findViewById(R.id.stationery_recycler_view);
        // The fragment above was found by the tag FragmentPagerAdapter gives the page at position
        // 1 of the stationery view pager.
        assertEquals(2, categories.getAdapter().getItemCount());
        item(categories, 0, R.id.iv_topic_img).performClick();
        CategoryStationeryActivity category = Robolectric.buildActivity(CategoryStationeryActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the first category's image opens its page, titled with the category name from
        // the server.
        assertEquals("Seasons", category.getTitle().toString());
        RecyclerView inCategory = category.findViewById(R.id.stationery_recycler_view);
        assertEquals(2, inCategory.getAdapter().getItemCount());

        // its first stationery in full preview, fetched from the server
        item(inCategory, 0, R.id.stationery_shop_image_item).performClick();
        StationeryPreviewWeaActivity preview = Robolectric.buildActivity(StationeryPreviewWeaActivity.class,
                shadowOf(category).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Harvest moon", ((TextView) preview.findViewById(R.id.stationery_name_tv)).getText().toString());
        TextView state = preview.findViewById(R.id.bt_download_state);
        // The first tap on the download-state button starts NoteResourceDownloadService instead of
        // downloading in the preview.
        state.performClick();
        Intent download = shadowOf(preview).getNextStartedService();
        assertEquals(NoteResourceDownloadService.class.getName(), download.getComponent().getClassName());
        ServiceController<NoteResourceDownloadService> service =
                Robolectric.buildService(NoteResourceDownloadService.class, download).create().startCommand(0, 1);
        String downloaded = preview.getString(R.string.note_stationery_downloaded);
        // awaitMain is given the check that the button shows the downloaded label, so the test
        // goes on only after the service's result has reached the preview.
        awaitMain(() -> downloaded.contentEquals(state.getText()));
        service.destroy();
        // The service is destroyed before the check; a body image of nonzero length at s201's body
        // path shows the download wrote it.
        assertTrue(new File(StationeryFileHelper.getBodyPath("s201")).length() > 0);

        // "use" brings the editor back with it
        state.performClick();
        // After the download, the same button starts NoteEditWeaActivity with the chosen
        // stationery.
        Intent use = shadowOf(preview).getNextStartedActivity();
        assertEquals(NoteEditWeaActivity.class.getName(), use.getComponent().getClassName());
        // newIntent hands that intent to the editor already open, so it keeps its state instead of
        // starting over.
        editor.newIntent(use);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.stationery_view).getVisibility());
        ((NewNoteEditText) edit.findViewById(R.id.note_edit)).setText("harvest list");
        shadowOf(edit).clickMenuItem(R.id.menu_note_save);
        shadowOf(Looper.getMainLooper()).idle();

        int noteId;
        // The match uses like with wildcards because the stored note text may be wrapped in markup
        // around the typed words.
        try (Cursor cursor = edit.getContentResolver().query(NoteContract.notesUri, null, "note like ?",
                new String[]{"%harvest list%"}, null)) {
            assertTrue(cursor.moveToFirst());
            // The note row records s201 as its last used stationery, and its _id then opens the
            // details screen.
            assertEquals("s201", cursor.getString(cursor.getColumnIndex("last_use_stationery")));
            noteId = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        NoteDetailsActivity.launch(host, noteId, null);
        NoteDetailsActivity details = Robolectric.buildActivity(NoteDetailsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, details.findViewById(R.id.stationery_view).getVisibility());
        // The details screen shows the note text in the color this test expects from s201.
        assertEquals(Color.parseColor("#3B2F2F"), ((TextView) details.findViewById(R.id.note_content)).getCurrentTextColor());
    }

    @Test
    public void aCategorysFailedFirstPageShowsTheRetryViewWhoseRetryLoadsIt() {
        // The handler lambda reads this flag on each request, so the test can switch the response
        // later. An AtomicBoolean gives the lambda an effectively final reference whose value can
        // change.
        AtomicBoolean failing = new AtomicBoolean(true);
        // the presenter takes an empty first page as a failed load
        server.register("api/v1/letterpaper/CategoryInfo", (request, stub) ->
                failing.get() ? new JsonArray() : stub.data("api/v1/letterpaper/CategoryInfo"));
        // The category page is opened directly with a category built by Gson (cid 1, name
        // Seasons), without going through the shop.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryStationeryActivity.class)
                .putExtra("stationery_category", new Gson().fromJson("{\"cid\":1,\"cname\":\"Seasons\"}", NoteStationeryCategory.class));
        CategoryStationeryActivity category = Robolectric.buildActivity(CategoryStationeryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With loading GONE and empty_layout VISIBLE, the page is showing its retry view.
        assertEquals(View.GONE, category.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, category.findViewById(R.id.empty_layout).getVisibility());

        // From here on the handler returns the stub data, so the reload's request gets the two
        // stationeries.
        failing.set(false);
        category.findViewById(R.id.error_reload_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, category.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(2, ((RecyclerView) category.findViewById(R.id.stationery_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void thePreviewOfTheShopsShortListAsksForNoOtherPage() {
        // The shop is opened directly from an intent with no extras.
        StationeryShopWeaActivity shop = Robolectric.buildActivity(StationeryShopWeaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StationeryShopWeaActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        item(shop.findViewById(R.id.stationery_recycler_view), 0, R.id.stationery_shop_image_item).performClick();
        StationeryPreviewWeaActivity preview = Robolectric.buildActivity(StationeryPreviewWeaActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        ViewPager pages = preview.findViewById(R.id.full_preview_viewpager);
        // Moving to page 1 and idling gives the preview the chance to ask for more. The count
        // stays 2, so reaching the end of a short list fetches nothing more.
        pages.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pages.getAdapter().getCount());
    }
}
