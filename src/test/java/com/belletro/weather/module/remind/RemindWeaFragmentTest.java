/*
 * Puts the remind tab fragment into a bare activity and checks its entry grid: the number of
 * entries, two of their labels, and the screens the first six entries start. Each test gets a
 * fresh host from the setup. The grid must be measured and laid out before any view holder can be
 * looked up.
 */
package com.belletro.weather.module.remind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belletro.weather.module.remind.ac.AlarmACActivity;
import com.belletro.weather.module.remind.schedule.RemindScheduleActivity;
import com.belletro.weather.module.remind.solar.SolarTermWeaActivity;
import com.belletro.weather.module.remind.todo.RemindTodoWeaActivity;
import com.belletro.weathercal.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The remind tab: a grid of eight entries, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class RemindWeaFragmentTest {

    private Activity host;
    private RecyclerView grid;

    @Before
    public void showTab() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        // The fragment is added into this id, so the container must carry it before the
        // transaction runs.
        container.setId(R.id.content);
        host.setContentView(container);
        // commitNow runs the transaction at once, so the grid view exists for the lookup on the
        // next line.
        host.getFragmentManager().beginTransaction().add(R.id.content, RemindWeaFragment.newInstance()).commitNow();
        grid = host.findViewById(R.id.remind_recyclerview);
        // Without a measure and a 1080 by 1920 layout, the RecyclerView binds no rows and
        // view-holder lookups return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
    }

    /**
     * Clicks the row at the given adapter position and returns the intent it started; the shadow
     * hands out each started intent once, so consecutive calls see consecutive starts.
     */
    private Intent click(int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void theGridShowsEveryEntryWithItsLabel() {
        assertEquals(8, grid.getAdapter().getItemCount());
        TextView first = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remind_tab_item_txt);
        TextView fifth = grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.remind_tab_item_txt);
        assertEquals(host.getString(R.string.schedule), first.getText().toString());
        assertEquals(host.getString(R.string.countdown), fifth.getText().toString());
    }

    @Test
    public void eachEntryOpensItsScreen() {
        assertEquals(RemindScheduleActivity.class.getName(), click(0).getComponent().getClassName());
        assertEquals(RemindTodoWeaActivity.class.getName(), click(1).getComponent().getClassName());
        assertEquals(BirthdayListWeaActivity.class.getName(), click(2).getComponent().getClassName());
        Intent anniversaries = click(3);
        assertEquals(AlarmACActivity.class.getName(), anniversaries.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing index would fail here; the anniversary entry
        // passes 1 and the countdown entry passes 2.
        assertEquals(1, anniversaries.getIntExtra("index", 0));
        assertEquals(2, click(4).getIntExtra("index", 0));
        assertEquals(SolarTermWeaActivity.class.getName(), click(5).getComponent().getClassName());
    }
}
