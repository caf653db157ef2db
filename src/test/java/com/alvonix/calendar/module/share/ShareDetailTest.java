/*
 * Opens ShareDetailActivity through its start method and the intent it records. The test waits
 * until the ViewPager holds two pages and a recycler view exists, then lays the list out tall
 * enough to bind position 6. Tapping that row's alarm view should store two events in EventStore
 * under follow id 732001. The test waits for those events instead of checking at once.
 */
package com.alvonix.calendar.module.share;

import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The new shares calendar with the stand-in server's shares: tabs, a coming share, its subscription reminder. */
@RunWith(RobolectricTestRunner.class)
public class ShareDetailTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void aComingShareGetsItsSubscriptionDayReminder() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDetailActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ShareDetailActivity page = Robolectric.buildActivity(ShareDetailActivity.class, intent).setup().get();
        ViewPager pager = page.findViewById(R.id.mViewPager);
        // Both conditions are needed, because a page count of 2 alone does not mean that a page
        // has created its recycler view yet.
        awaitMain(() -> pager.getAdapter().getCount() == 2 && page.findViewById(R.id.recycler_view) != null);
        assertEquals(2, pager.getAdapter().getCount());

        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        // A height of 3000 lets seven rows be laid out so that position 6 gets a view holder; with
        // fewer rows laid out, findViewHolderForAdapterPosition could return null.
        list.layout(0, 0, 1080, 3000);
        // today's title, nothing today, subscribe button, gap, coming title, its day, the share
        RecyclerView.ViewHolder share = list.findViewHolderForAdapterPosition(6);
        assertNotNull(share);
        TextView alarm = share.itemView.findViewById(R.id.alarm);
        assertEquals(page.getString(R.string.share_alarm), alarm.getText().toString());
        alarm.performClick();
        // The count must reach exactly 2 for this follow id after a single tap.
        awaitMain(() -> EventStore.findByFollowId("732001").size() == 2);
        assertEquals(2, EventStore.findByFollowId("732001").size());
    }
}
