package com.belletro.weather.module.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alvonix.calendar.data.Event;
import com.alvonix.calendar.module.search.HistoryRecord;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.remind.details.WeaAlarmDetailsActivity;
import com.belletro.weathercal.R;
import com.letv.leui.support.widget.searchview.LeSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Search: typed text lists the events whose title holds it; a result opens its details; a searched word is kept. */
@RunWith(RobolectricTestRunner.class)
public class SearchWeaActivityTest {

    private static Event event(String title) {
        Event event = new Event();
        event.setTitle(title);
        event.setEventType(0);
        event.setStartTime(Calendar.getInstance().getTime());
        event.setEndTime(null);
        EventStore.saveEvent(event);
        return event;
    }

    @Test
    public void typedTextListsMatchingEventsThatOpenTheirDetails() {
        Event dentist = event("Dentist appointment");
        event("Lunch with Ann");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchWeaActivity.start(host, "remind tab");
        SearchWeaActivity search = Robolectric.buildActivity(SearchWeaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        LeSearchView searchView = search.findViewById(R.id.search_view);
        searchView.setText("Dent");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView results = search.findViewById(R.id.result_frame).findViewById(R.id.recycler_view);
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        assertEquals(1, results.getAdapter().getItemCount());
        View row = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Dentist appointment", ((TextView) row.findViewById(R.id.remind_item_name)).getText().toString());

        row.performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(WeaAlarmDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(dentist.getId(), details.getIntExtra(com.belletro.weather.module.remind.RemindWeaFragment.EXTRA_EVENTS_ID, 0));

        searchView.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, LitePal.where("key = ?", "Dent").count(HistoryRecord.class));
    }
}
