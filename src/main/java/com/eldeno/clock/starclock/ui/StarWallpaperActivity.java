/*
 * Supplies the wallpaper picker's content to StarResPickerActivity: two pages (all star
 * wallpapers, then those used before), their tab titles, and a search results page, each built
 * from the same args bundle.
 */
package com.eldeno.clock.starclock.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.eldeno.clock.starclock.R;
import com.eldeno.clock.starclock.ui.fragment.MineWallpaperFragment;
import com.eldeno.clock.starclock.ui.fragment.StarWallpaperFragment;
import com.eldeno.clock.starclock.ui.fragment.WallpaperSearchFragment;

/** Picks the alarm's wallpaper (extras avatar_id and wallpaper_id: the current ones). */
public class StarWallpaperActivity extends StarResPickerActivity {
    @Override
    protected Fragment[] pages(Bundle args) {
        return new Fragment[]{StarWallpaperFragment.newWallpaperInstance(args), MineWallpaperFragment.newInstance(args)};
    }

    @Override
    protected int[] pageTitles() {
        // Titles follow the order of the pages: all wallpapers first, then used before.
        return new int[]{R.string.clock_all_wallpaper, R.string.clock_used_before};
    }

    @Override
    protected Fragment searchResults(Bundle args) {
        return WallpaperSearchFragment.newInstance(args);
    }
}
