/*
 * Drives the solar-term screen the way a user reaches it: a bare host activity calls the screen's
 * static start, and the intent it records is used to build the real screen. The test switches the
 * pager to its second page, finds the list holding 24 rows, and lays it out so rows get bound. It
 * then checks the first and last term titles, clicks the first row and inspects the browser intent
 * that results. CalendarUtil.init has to run before the screen is built, because the screen reads
 * the calendar tables it sets up.
 */
package com.belletro.weather.module.remind.solar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belletro.weather.module.browser.BrowserActivity;
import com.belletro.weather.module.calendar.month.CalendarUtil;
import com.belletro.weathercal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The solar-terms tab lists the year's 24 terms in date order; a term opens its customs page. */
@RunWith(RobolectricTestRunner.class)
public class SolarTermWeaActivityTest {

    @Test
    public void theSolarTermTabListsTheYearsTermsInOrder() {
        // The calendar tab, the first one the app shows, sets up the calendar tables.
        CalendarUtil.init(RuntimeEnvironment.getApplication());
        // The host only records the intent that start() sends; Robolectric does not launch it, so
        // getNextStartedActivity hands that intent to buildActivity below.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SolarTermWeaActivity.start(host);
        SolarTermWeaActivity screen = Robolectric.buildActivity(SolarTermWeaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ViewPager pager = screen.findViewById(R.id.mViewPager);
        // Selecting the second page and then idling the main looper runs the queued main-thread
        // work, so the page's views exist before they are searched.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView terms = null;
        // The pager may hold several pages as children in any order, so the term list is picked by
        // its row count of 24 rather than by child index; if no child matches, terms stays null
        // and the measure call throws NullPointerException.
        for (int i = 0; i < pager.getChildCount() && terms == null; i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.recycler_view);
            if (list != null && list.getAdapter().getItemCount() == 24) {
                terms = list;
            }
        }
        // A RecyclerView binds no rows until it has been measured and laid out, and
        // findViewHolderForAdapterPosition would return null; the 4000 px height gives room for
        // the rows that are read below.
        terms.measure(0, 0);
        terms.layout(0, 0, 1080, 4000);
        TextView first = terms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        TextView last = terms.findViewHolderForAdapterPosition(23).itemView.findViewById(R.id.title);
        assertEquals(screen.getString(R.string.xiao_han), first.getText().toString());
        assertEquals(screen.getString(R.string.dong_zhi), last.getText().toString());

        // a term's row opens its customs page in the browser screen
        terms.findViewHolderForAdapterPosition(0).itemView.performClick();
        android.content.Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        // The url extra is compared as an exact string, so any change to the page address the
        // first term opens fails here.
        assertEquals("http://static3-cdn.events-host.example/event_detail/event_1003942.html", page.getStringExtra("url"));
    }
}
