/*
 * Saves events with EventStore, opens the search screen from a host and drives its LeSearchView.
 * The first test types part of a title, checks the single match and opens its details. It also
 * checks that the keyword is kept once, even after a second search. The second test checks that
 * birthdays, notes and clock alarms each open their own screen. The third test shows a saved
 * keyword as a tag, taps it to search again, and clears the results with empty text. It then
 * empties the history with the clear button. Results appear in a fragment inside result_frame,
 * while content_frame is itself the history list.
 */
package com.belletro.weather.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alvonix.calendar.data.Event;
import com.alvonix.calendar.module.search.HistoryRecord;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.note.ui.NoteDetailsActivity;
import com.belletro.weather.module.remind.BirthdayWeaActivity;
import com.belletro.weather.module.remind.details.WeaAlarmDetailsActivity;
import com.belletro.weathercal.R;
import com.eldeno.clock.starclock.ui.AlarmSettingEdit;
import com.letv.leui.support.widget.searchview.LeSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Search: typed text lists the events whose title holds it; a result opens its details; a searched word, or one whose result is tapped, is kept. */
@RunWith(RobolectricTestRunner.class)
public class SearchWeaActivityTest {

    /**
     * Type 0 is the plain event, which this file expects to open WeaAlarmDetailsActivity.
     */
    private static Event event(String title) {
        return event(title, 0);
    }

    /**
     * The follow id of 40 plus the type differs for each type; the start is now and the end is
     * null. The event is saved, so search can find it.
     */
    private static Event event(String title, int type) {
        Event event = new Event();
        event.setTitle(title);
        event.setEventType(type);
        event.setFollowId(40 + type);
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
        // Setting the text alone starts the search; idling the main looper lets the result
        // fragment be added and filled.
        searchView.setText("Dent");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView results = search.findViewById(R.id.result_frame).findViewById(R.id.recycler_view);
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        // Only the dentist title holds "Dent", so the other event saved above is left out.
        assertEquals(1, results.getAdapter().getItemCount());
        View row = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Dentist appointment", ((TextView) row.findViewById(R.id.remind_item_name)).getText().toString());

        row.performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(WeaAlarmDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The id is read with a default of 0, so a missing extra fails the check rather than
        // matching by chance.
        assertEquals(dentist.getId(), details.getIntExtra(com.belletro.weather.module.remind.RemindWeaFragment.EXTRA_EVENTS_ID, 0));
        // the keyword of a tapped result is kept, and searching it again keeps it once
        assertEquals(1, LitePal.where("key = ?", "Dent").count(HistoryRecord.class));

        // Submitting the same keyword from the keyboard leaves exactly one stored record, so a
        // repeated keyword is not added again.
        searchView.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, LitePal.where("key = ?", "Dent").count(HistoryRecord.class));
    }

    private static SearchWeaActivity openSearch() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchWeaActivity.start(host, "remind tab");
        return Robolectric.buildActivity(SearchWeaActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void birthdaysNotesAndClockAlarmsOpenTheirOwnScreens() {
        event("Mia's birthday", Event.EVENT_TYPE_BIRTHDAY);
        event("Mia's gift ideas", Event.EVENT_TYPE_NOTE_BOOK);
        event("Mia's school run", Event.EVENT_TYPE_CLOCK);
        SearchWeaActivity search = openSearch();
        ((LeSearchView) search.findViewById(R.id.search_view)).setText("mia's");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView results = laidOut(search.findViewById(R.id.result_frame).findViewById(R.id.recycler_view));
        assertEquals(3, results.getAdapter().getItemCount());
        String[] opened = new String[3];
        // Each row is clicked in turn, and its title is paired with the screen it started. The
        // pairs are sorted because the result order is not fixed, and the sort puts birthday, gift
        // and school in that order.
        for (int i = 0; i < 3; i++) {
            View row = results.findViewHolderForAdapterPosition(i).itemView;
            row.performClick();
            opened[i] = ((TextView) row.findViewById(R.id.remind_item_name)).getText() + " -> "
                    + shadowOf(search).getNextStartedActivity().getComponent().getClassName();
        }
        java.util.Arrays.sort(opened);
        assertEquals("Mia's birthday -> " + BirthdayWeaActivity.class.getName(), opened[0]);
        assertEquals("Mia's gift ideas -> " + NoteDetailsActivity.class.getName(), opened[1]);
        assertEquals("Mia's school run -> " + AlarmSettingEdit.class.getName(), opened[2]);
    }

    @Test
    public void theHistoryIsShownSearchedAgainAndCleared() {
        event("Dentist appointment");
        new HistoryRecord("Dent").save();
        SearchWeaActivity search = openSearch();
        RecyclerView history = laidOut(search.findViewById(R.id.content_frame));
        // header, the tags row and the footer
        assertEquals(3, history.getAdapter().getItemCount());
        // The tips view stays hidden while the history has at least one keyword.
        assertEquals(View.GONE, search.findViewById(R.id.search_tips).getVisibility());
        ViewGroup tags = (ViewGroup) history.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.flow_layout);
        assertEquals("Dent", ((TextView) tags.getChildAt(0)).getText().toString());

        // a tapped keyword is searched again
        tags.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.result_frame).getVisibility());
        RecyclerView results = laidOut(search.findViewById(R.id.result_frame).findViewById(R.id.recycler_view));
        assertEquals(1, results.getAdapter().getItemCount());

        // an empty keyword takes the results away and shows the history again
        ((LeSearchView) search.findViewById(R.id.search_view)).setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, search.findViewById(R.id.result_frame).getVisibility());
        // An empty keyword removes the result fragment rather than only hiding its frame.
        assertNull(search.getFragmentManager().findFragmentById(R.id.result_frame));

        // The history list is laid out again after the frames were switched; its header at
        // position 0 holds the clear button.
        laidOut(history).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clear_button).performClick();
        assertEquals(0, LitePal.count(HistoryRecord.class));
        // With no keywords left, the tips view shows again.
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_tips).getVisibility());
    }
}
