/*
 * Tests the step detail screens against step readings written straight into the content provider
 * at CalendarUris.stepUri. setUp routes RxJava's io scheduler to trampoline, and tearDown resets
 * all plugins so other tests get the normal schedulers. open launches StepDetailActivity through
 * its launch method and the recorded intent, then idles the main looper before the checks run.
 * page finds a fragment's view by its class. The medal test also builds a StepSection card in a
 * plain RecyclerView to check its text, medal alpha and click target.
 */
package com.alvonix.calendar.module.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvonix.calendar.module.calendar.month.DateParser;
import com.alvonix.calendar.module.step.medal.MedalTransparentActivity;
import com.belletro.weather.module.note.MedalManager;
import com.belletro.weather.module.note.ui.AchievementHallActivity;
import com.belletro.weather.provider.CalendarUris;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The step charts read the stored step counts; a day's steps over the target bring the medal pop-up and light the card's medal. */
@RunWith(RobolectricTestRunner.class)
public class StepJobsTest {
    /**
     * Shared by store and the medal checks; shadowOf(app) records activities started from the
     * application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // With trampoline in place of io, work scheduled on io runs inline on the calling thread
        // instead of on a background one.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** A cumulative step reading of the day dayOffset days after this week's Monday, at the hour. */
    private void store(int dayOffset, int hour, int count) {
        // Only HOUR_OF_DAY is set below; the other time fields stay as getWeekStart returned them.
        // The day is counted from this week's Monday.
        Calendar day = DateParser.getWeekStart(Calendar.getInstance(), Calendar.MONDAY);
        day.add(Calendar.DAY_OF_MONTH, dayOffset);
        day.set(Calendar.HOUR_OF_DAY, hour);
        ContentValues values = new ContentValues();
        values.put("date", day.getTimeInMillis());
        values.put("count", count);
        app.getContentResolver().insert(CalendarUris.stepUri, values);
    }

    private StepDetailActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StepDetailActivity.launch(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        StepDetailActivity detail = Robolectric.buildActivity(StepDetailActivity.class, intent).setup().get();
        // Idling runs the main-looper tasks posted during setup, so the views are updated before
        // the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    private static View page(Activity activity, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given type; throws AssertionError if the
        // activity holds none.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theWeekPageShowsTheWeeksTotalAndAverageAndGoesBackAWeek() {
        // Day 0 has readings of 1200 and 3000, and day 1 has 6000. Because readings are
        // cumulative, the week totals 3000 + 6000 = 9000, and the average of 4500 is 9000 over two
        // days.
        store(0, 8, 1200);
        store(0, 10, 3000);
        store(1, 9, 6000);
        StepDetailActivity detail = open();

        View week = page(detail, StepWeekFragment.class);
        assertEquals("9,000", ((TextView) week.findViewById(R.id.all_step_num)).getText().toString());
        assertEquals("4,500", ((TextView) week.findViewById(R.id.aver_step_num)).getText().toString());
        // On the current week the right arrow is INVISIBLE. After going back one week it must be
        // VISIBLE, and the total is 0 since nothing was stored for that week.
        assertEquals(View.INVISIBLE, week.findViewById(R.id.right_arrow).getVisibility());

        week.findViewById(R.id.left_arrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", ((TextView) week.findViewById(R.id.all_step_num)).getText().toString());
        assertEquals(View.VISIBLE, week.findViewById(R.id.right_arrow).getVisibility());
        // Opening the page below the target brings no medal.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aWeekStillLoadingHandsOnNoTotalOfTheWeekBefore() {
        store(0, 10, 3000);
        StepDetailActivity detail = open();
        StepWeekFragment week = null;
        // The loop keeps the last StepWeekFragment found. If there were none, week would stay null
        // and setListener would throw.
        for (Fragment fragment : detail.getFragmentManager().getFragments()) {
            if (fragment instanceof StepWeekFragment) {
                week = (StepWeekFragment) fragment;
            }
        }
        final int[] total = {-1};
        // The listener records maxTotal; starting at -1 shows whether it was called at all.
        week.setListener((type, fragment, base, maxTotal, maxDelta) -> total[0] = maxTotal);
        week.getView().findViewById(R.id.left_arrow).performClick();
        // No idle follows the click, so the earlier week is still loading. The listener must get
        // 0, not the current week's 3000.
        assertEquals(0, total[0]);
    }

    @Test
    public void reachingTheTargetOpensTheMedalOnceAndLightsTheStepCard() {
        // A single reading of 12000 at the present moment puts today over the target.
        Calendar now = Calendar.getInstance();
        ContentValues values = new ContentValues();
        values.put("date", now.getTimeInMillis());
        values.put("count", 12000);
        app.getContentResolver().insert(CalendarUris.stepUri, values);

        open();
        // The medal screen is started from the application context, so it shows up on
        // shadowOf(app) rather than on the detail activity.
        Intent medal = shadowOf(app).getNextStartedActivity();
        assertNotNull(medal);
        assertEquals(MedalTransparentActivity.class.getName(), medal.getComponent().getClassName());
        // A second detail instance must not start the medal again, so the once-only record cannot
        // live in the first activity instance.
        open();
        assertNull(shadowOf(app).getNextStartedActivity());

        MedalTransparentActivity popup = Robolectric.buildActivity(MedalTransparentActivity.class, medal).setup().get();
        ((CheckBox) popup.findViewById(R.id.medal_checkbox)).setChecked(true);
        // Checking the box writes step_medal_is_show as false at once. The default of true in the
        // read makes a missing key fail this check.
        assertFalse(Prefs.getBoolean("step_medal_is_show", true));
        // medal_all_view opens AchievementHallActivity, started from the popup itself.
        popup.findViewById(R.id.medal_all_view).performClick();
        assertEquals(AchievementHallActivity.class.getName(),
                shadowOf(popup).getNextStartedActivity().getComponent().getClassName());

        // The step card (as the step subscription page fills it) shows the day and the medal got, and opens the charts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StepSection card = new StepSection(host, false);
        // The card is filled with MedalManager's medals and StepUtils' stored count, which by now
        // includes the 12000 reading.
        card.loadData(MedalManager.getInstance().getMedals(), StepUtils.getStepCount());
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
        adapter.addSection(card);
        list.setAdapter(adapter);
        // The RecyclerView has no parent, so measure and layout are called by hand before its
        // first child is read.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals("12,000", ((TextView) list.getChildAt(0).findViewById(R.id.step)).getText().toString());
        // Alpha 1 with zero tolerance: the first view in the medal container must be fully opaque.
        assertEquals(1f, ((ViewGroup) list.getChildAt(0).findViewById(R.id.medal_container)).getChildAt(0).getAlpha(), 0f);
        // Clicking the card's row must start StepDetailActivity from the host.
        list.getChildAt(0).performClick();
        assertEquals(StepDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
