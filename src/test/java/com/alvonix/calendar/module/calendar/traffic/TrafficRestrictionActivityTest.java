/*
 * Opens TrafficRestrictionActivity for a city through an Intent. The first test checks that
 * restriction data served through ServerRule fills the day grid and the tips line and is cached in
 * Prefs under a per-city key; it then switches city through the picker sheet and saves one
 * reminder event of type 12. The second test registers a failing handler for the restriction
 * endpoint and checks that tapping the city then asks for a retry. awaitMain polls because the
 * data arrives after setup returns.
 */
package com.alvonix.calendar.module.calendar.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvonix.calendar.data.Event;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.server.StandInServer;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import static com.belletro.weathercal.MainLooper.awaitMain;

/** The traffic restriction page of a city, from the stand-in server, and its reminder kept on save. */
@RunWith(RobolectricTestRunner.class)
public class TrafficRestrictionActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void theCitysRestrictionsAreShownAndTheReminderIsSaved() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TrafficRestrictionActivity.class)
                .putExtra(TrafficRestrictionActivity.CITY, "北京")
                .putExtra(TrafficRestrictionActivity.ALARM_TOGGLE_EXTRA, 0);
        ActivityController<TrafficRestrictionActivity> controller =
                Robolectric.buildActivity(TrafficRestrictionActivity.class, open).setup();
        TrafficRestrictionActivity page = controller.get();
        GridView days = page.findViewById(R.id.container);
        // Waits until the grid holds the five days of the served answer.
        awaitMain(() -> days.getAdapter().getCount() == 5);
        assertEquals(5, days.getAdapter().getCount());
        assertEquals("限行时间 7:00-20:00，五环内", ((TextView) page.findViewById(R.id.date_tips)).getText().toString());
        // The answer is cached under "traffic_restriction_" followed by the city name.
        assertTrue(Prefs.getObject("traffic_restriction_北京") != null);

        // another city of the list: its own rules are shown and kept
        page.findViewById(R.id.traffic_city).performClick();
        ListView cities = ShadowDialog.getLatestDialog().findViewById(R.id.le_bottomsheet_list_1);
        // Position 2 of the sheet's list is the city whose tips mention the ring road; it is saved
        // below under the title "成都".
        shadowOf(cities).performItemClick(2);
        awaitMain(() -> ((TextView) page.findViewById(R.id.date_tips)).getText().toString().contains("绕城"));
        assertEquals("限行时间 7:30-20:00，绕城高速以内", ((TextView) page.findViewById(R.id.date_tips)).getText().toString());
        // Saving finishes the page, so the wait ends on isFinishing.
        shadowOf(page).clickMenuItem(R.id.menu_save);
        awaitMain(page::isFinishing);
        assertTrue(page.isFinishing());
        // Exactly one type-12 event exists, titled with the city picked last rather than the city
        // the page opened with, and with alarm def type 1.
        List<Event> saved = EventStore.findByTypes(12);
        assertEquals(1, saved.size());
        assertEquals("成都", saved.get(0).getTitle());
        assertEquals(1, saved.get(0).getAlarmDefType());
        controller.pause().stop().destroy();
    }

    @Test
    public void tappingTheCityAfterTheRestrictionsFailedAsksToTryAgain() throws Exception {
        // Every request to this path throws a Failure with code 50000, so the first load fails.
        server.register("/api/traffic/restriction", (request, stub) -> {
            throw new StandInServer.Failure(50000, "busy");
        });
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TrafficRestrictionActivity.class)
                .putExtra(TrafficRestrictionActivity.CITY, "北京");
        TrafficRestrictionActivity page = Robolectric.buildActivity(TrafficRestrictionActivity.class, open).setup().get();
        // Waits for the failure's toast, then resets so the next assertion sees only a toast
        // raised by the tap.
        awaitMain(() -> ShadowToast.getLatestToast() != null);
        ShadowToast.reset();
        page.findViewById(R.id.traffic_city).performClick();
        assertEquals(page.getString(R.string.try_again_for_data_error), ShadowToast.getTextOfLatestToast());
    }
}
