/*
 * Hosts HeadlineFragment in a bare activity's container and checks three things: the feed
 * container holds a single TextView, onBackPressed returns false, and removing the fragment
 * empties the container. It then opens NewsFlowBottomShareActivity with a title and a page URL,
 * checks that its dialog is showing after setup, and checks that tapping the weixin item both
 * dismisses the dialog and finishes the activity.
 */
package com.alvonix.calendar.module.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belletro.weathercal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The headline tab with its news feed, and the feed's bottom share sheet. */
@RunWith(RobolectricTestRunner.class)
public class HeadlineTest {

    @Test
    public void headlineTabHostsTheNewsFeedAndLetsBackThrough() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout tabs = new FrameLayout(home);
        // The fragment is added into this id, so the host's content must carry it.
        tabs.setId(R.id.container);
        home.setContentView(tabs);
        HeadlineFragment headline = HeadlineFragment.newInstance();
        // commitNow runs the transaction synchronously, so the fragment's views exist on the next
        // line.
        home.getFragmentManager().beginTransaction().add(R.id.container, headline).commitNow();

        ViewGroup feed = home.findViewById(R.id.headline_container);
        assertEquals(1, feed.getChildCount());
        assertTrue(feed.getChildAt(0) instanceof TextView);
        // Returning false leaves the back press to the host.
        assertFalse(headline.onBackPressed());

        home.getFragmentManager().beginTransaction().remove(headline).commitNow();
        // The container found before removal is empty once the fragment is removed.
        assertEquals(0, feed.getChildCount());
    }

    @Test
    public void shareSheetSharesThePageAndCloses() {
        Intent share = new Intent(RuntimeEnvironment.getApplication(), NewsFlowBottomShareActivity.class)
                .putExtra(Intent.EXTRA_TITLE, "Rain tomorrow")
                .putExtra("webpageurl", "http://127.0.0.1/news/1");
        // The dialog is already up when setup returns, so getLatestDialog finds it.
        NewsFlowBottomShareActivity sheet = Robolectric.buildActivity(NewsFlowBottomShareActivity.class, share).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.weixin).performClick();
        assertTrue(sheet.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
