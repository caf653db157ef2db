/*
 * Opens the star avatar picker and the star wallpaper picker with their id extras, waits for their
 * lists to load, taps an item and reads the chosen row back from LitePal through the res_id in the
 * activity's result. One test narrows the followed-stars response to a single page to check how
 * many rows the list builds from it. The wallpaper test also waits for the picked wallpaper to be
 * downloaded and decodes the saved file.
 */
package com.eldeno.clock.starclock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.belletro.weather.server.ServerRule;
import com.google.gson.JsonArray;
import com.eldeno.clock.starclock.R;
import com.eldeno.clock.starclock.models.StarMedia;
import com.eldeno.clock.starclock.models.WallPaper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The star avatar picker, as the alarm editor opens it, with the stars of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StarPickerTest {
    /**
     * Its data and register calls let a test read and replace what a path returns.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void aFollowedStarIsPickedAsTheAlarmAvatar() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StarAvatarActivity.class).putExtra("avatar_id", 0);
        Activity picker = Robolectric.buildActivity(StarAvatarActivity.class, open).setup().get();
        RecyclerView list = picker.findViewById(R.id.star_res_list);
        // The adapter is attached and filled after a load, so the wait needs both conditions.
        awaitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        assertTrue(list.getAdapter().getItemCount() > 2);

        // measure(0, 0) passes UNSPECIFIED specs; the layout at 1080x1920 then binds holders so
        // position 1 can be found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 1 is the first star; the followed-stars test counts one title row ahead of the
        // stars.
        RecyclerView.ViewHolder star = list.findViewHolderForAdapterPosition(1);
        assertNotNull(star);
        star.itemView.performClick();

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // res_id carries the LitePal id of the picked star, so the name is looked up in the
        // database.
        int picked = shadow.getResultIntent().getIntExtra("res_id", 0);
        StarMedia media = LitePal.find(StarMedia.class, picked);
        assertEquals("Lin Mei", media.getName());
    }

    @Test
    public void followedStarsThatFillTheFirstPageAreListed() throws Exception {
        // the first page holds only the two followed stars; the next is empty
        JsonArray stars = server.data("/clock/stars/follow").getAsJsonArray();
        JsonArray followed = new JsonArray();
        followed.add(stars.get(0));
        followed.add(stars.get(1));
        // Page 0 gets the two stars and every other page an empty array, so paging ends after one
        // page.
        server.register("/clock/stars/follow", (request, stub) -> "0".equals(request.param("page")) ? followed : new JsonArray());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StarAvatarActivity.class).putExtra("avatar_id", 0);
        Activity picker = Robolectric.buildActivity(StarAvatarActivity.class, open).setup().get();
        RecyclerView list = picker.findViewById(R.id.star_res_list);
        awaitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // the followed title and both stars
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStarWallpaperIsPickedForTheAlarm() throws Exception {
        // the alarm's star: the picker lists her wallpapers
        StarMedia star = new StarMedia();
        star.setName("Lin Mei");
        assertTrue(star.save());
        // The star's own id goes in avatar_id, so the picker lists that star's wallpapers.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StarWallpaperActivity.class)
                .putExtra("avatar_id", star.getId()).putExtra("wallpaper_id", 0);
        Activity picker = Robolectric.buildActivity(StarWallpaperActivity.class, open).setup().get();
        RecyclerView list = picker.findViewById(R.id.star_res_list);
        awaitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Skips leading rows of other view types up to the first item of type 0, the one clicked.
        int first = 0;
        while (list.getAdapter().getItemViewType(first) != 0) {
            first++;
        }
        list.findViewHolderForAdapterPosition(first).itemView.performClick();

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        WallPaper wallpaper = LitePal.find(WallPaper.class, shadow.getResultIntent().getIntExtra("res_id", 0));
        // The URL must begin with the server address from the weathercal.server property and the
        // path for this star's wallpapers.
        assertTrue(wallpaper.getOrigin_url(), wallpaper.getOrigin_url().startsWith(System.getProperty("weathercal.server") + "/clock/wallpaper/lin-mei-"));
        // downloaded, it is a picture the ringing screen shows
        int id = wallpaper.getId();
        // Until the download finishes media_path still holds the http URL; once it changes the
        // file is local.
        awaitMain(() -> !LitePal.find(WallPaper.class, id).getMedia_path().startsWith("http"));
        // decodeFile returns null for a missing or undecodable file; NATIVE graphics mode makes it
        // decode the real image bytes.
        assertNotNull(BitmapFactory.decodeFile(LitePal.find(WallPaper.class, id).getMedia_path()));
    }
}
