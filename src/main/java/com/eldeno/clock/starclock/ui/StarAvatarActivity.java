/*
 * Fills the shared picker with avatar pages: all avatars first, then those used before, plus an
 * avatar search results page. The same argument bundle from the intent reaches each fragment.
 */
package com.eldeno.clock.starclock.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.eldeno.clock.starclock.R;
import com.eldeno.clock.starclock.ui.fragment.MineAvatarFragment;
import com.eldeno.clock.starclock.ui.fragment.StarAvatarFragment;
import com.eldeno.clock.starclock.ui.fragment.StarAvatarSearchFragment;

/** Picks the alarm's star avatar (extra avatar_id: the current one). */
public class StarAvatarActivity extends StarResPickerActivity {
    @Override
    protected Fragment[] pages(Bundle args) {
        return new Fragment[]{StarAvatarFragment.newAvatarInstance(args), MineAvatarFragment.newInstance(args)};
    }

    @Override
    protected int[] pageTitles() {
        // Titles must match pages() in count and order, because the adapter indexes both by
        // position.
        return new int[]{R.string.clock_all_avatars, R.string.clock_used_before};
    }

    @Override
    protected Fragment searchResults(Bundle args) {
        return StarAvatarSearchFragment.newInstance(args);
    }
}
