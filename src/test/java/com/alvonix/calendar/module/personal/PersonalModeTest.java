/*
 * Tests the personal mode selection screen and the personal detail screen, both built with
 * Robolectric and checked through the intents they start. tile lays out the list and scans the
 * laid-out children for the one whose R.id.name text equals the title; if none matches, it fails
 * with an AssertionError. Clicking a tile's image either opens FemaleSetting with AppSettings'
 * mode left at -1, or stores the mode, opens MainActivity with EXTRA_MODE_CHANGE and finishes the
 * selector.
 */
package com.alvonix.calendar.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvonix.calendar.module.MainActivity;
import com.alvonix.calendar.module.calendar.female.FemaleSetting;
import com.alvonix.calendar.module.setting.AppSettings;
import com.belletro.weathercal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing the home's personal mode: a tile stores its mode and opens the home in it; the female mode asks its setting first. */
@RunWith(RobolectricTestRunner.class)
public class PersonalModeTest {

    private static View tile(RecyclerView list, String title) {
        // Plain ints passed to measure make UNSPECIFIED specs, since their mode bits are zero;
        // layout then sets the real 1080×1920 bounds.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Only children created by layout are searched, so a tile outside the laid-out area would
        // not be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (title.equals(((TextView) child.findViewById(R.id.name)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    @Test
    public void aTileStoresItsModeAndOpensTheHomeInIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // startReport only records an intent on the host; the test takes it with
        // getNextStartedActivity and builds the selector from it.
        PersonalModeSelectActivity.startReport(host, "test");
        PersonalModeSelectActivity select = Robolectric.buildActivity(PersonalModeSelectActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = select.findViewById(R.id.recycler_view);
        assertEquals(6, list.getAdapter().getItemCount());

        tile(list, "女生日历").findViewById(R.id.img).performClick();
        Intent female = shadowOf(select).getNextStartedActivity();
        assertEquals(FemaleSetting.class.getName(), female.getComponent().getClassName());
        // -1 shows that no mode was stored: the female tile saves nothing before its setting
        // screen.
        assertEquals(-1, AppSettings.getPersonalMode());

        tile(list, "天气日历").findViewById(R.id.img).performClick();
        Intent home = shadowOf(select).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Mode 2 is both sent in the extra and stored; -1 is only getIntExtra's default for a
        // missing extra.
        assertEquals(2, home.getIntExtra(MainActivity.EXTRA_MODE_CHANGE, -1));
        assertEquals(2, AppSettings.getPersonalMode());
        assertTrue(select.isFinishing());
    }

    @Test
    public void theDetailKeepsTheModeAndReturnsToTheHome() {
        // The detail is opened with EXTRA_SHOW_MODE 0. Clicking R.id.change must send that same 0
        // to MainActivity and finish the detail.
        NewPersonalDetailActivity detail = Robolectric.buildActivity(NewPersonalDetailActivity.class,
                new Intent().putExtra(NewPersonalDetailActivity.EXTRA_SHOW_MODE, 0)).setup().get();
        detail.findViewById(R.id.change).performClick();
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra(MainActivity.EXTRA_MODE_CHANGE, -1));
        assertTrue(detail.isFinishing());
    }
}
