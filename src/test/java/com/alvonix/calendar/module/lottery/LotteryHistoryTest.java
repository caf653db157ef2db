/*
 * Checks the lottery history fragments made by AbstractLotteryFragment.createFragment for the type
 * keys "ssq", "qlc" and "3d". show adds the fragment to a fresh activity's android.R.id.content
 * and waits until the adapter holds the expected draw rows plus one footer row. It then measures
 * and lays out the list at 1080×1920, so view holders exist for findViewHolderForAdapterPosition.
 */
package com.alvonix.calendar.module.lottery;

import static org.junit.Assert.assertEquals;
import static com.belletro.weathercal.MainLooper.awaitMain;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lottery history pages (double colour ball, seven-number and 3D) with the draws of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LotteryHistoryTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /** Shows the page of the type and returns its list once the draws are in (rows plus the footer). */
    private RecyclerView show(String type, int rows) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AbstractLotteryFragment page = AbstractLotteryFragment.createFragment(type);
        host.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        // The count is asserted again after the wait, so a wait that ends short of rows + 1 still
        // fails here with the real count.
        awaitMain(() -> list.getAdapter().getItemCount() == rows + 1);
        assertEquals(rows + 1, list.getAdapter().getItemCount());
        // Without measure and layout the RecyclerView binds no children, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void eachLotteryShowsItsDrawsAndTheEndOfTheList() throws Exception {
        RecyclerView ssq = show("ssq", 3);
        TextView issue = ssq.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lottery_issue);
        TextView red = ssq.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lottery_red);
        assertEquals("Issue 2026140", issue.getText().toString());
        assertEquals("03 08 14 21 27 30", red.getText().toString());
        // With three draws at positions 0 to 2, position 3 is the footer, whose item view is
        // itself the TextView.
        assertEquals("No more", ((TextView) ssq.findViewHolderForAdapterPosition(3).itemView).getText().toString());

        // "qlc" is checked only through show's own count assertion: two draws plus the footer.
        show("qlc", 2);
        RecyclerView fc3d = show("3d", 2);
        // Position 1 is the second draw; its digits are read from the same lottery_red view used
        // for the red balls.
        TextView digits = fc3d.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lottery_red);
        assertEquals("0 9 3", digits.getText().toString());
    }
}
