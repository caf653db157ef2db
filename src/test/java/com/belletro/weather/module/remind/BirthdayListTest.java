package com.belletro.weather.module.remind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alvonix.calendar.data.Event;
import com.belletro.weather.bean.Birthday;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weathercal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The birthday list: stored birthdays first, then the built-in father, mother and "me" entries not yet filled in. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayListTest {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return Schedulers.trampoline();
            }
        });
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static String nameAt(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void aStoredBirthdayReplacesItsBuiltInEntry() {
        Calendar born = Calendar.getInstance();
        born.set(1960, Calendar.JUNE, 1, 9, 0);
        Birthday father = new Birthday();
        father.name = "Dad";
        father.defType = 1;
        Event event = new Event();
        event.setTitle("Dad").setEventType(2).setStartTime(born.getTime()).setRepeatType(4);
        event.setRemark(father.toString());
        EventStore.saveEvent(event);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BirthdayListWeaActivity.start(host);
        BirthdayListWeaActivity list = Robolectric.buildActivity(BirthdayListWeaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView birthdays = list.findViewById(R.id.remind_schedule_recycler);
        assertEquals(3, birthdays.getAdapter().getItemCount());
        assertEquals("Dad", nameAt(birthdays, 0));
        assertEquals(list.getString(R.string.mama), nameAt(birthdays, 1));
        assertEquals(list.getString(R.string.mine), nameAt(birthdays, 2));

        // A built-in entry opens the editor (show type 1) with the entry filled in.
        birthdays.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(BirthdayWeaActivity.class.getName(), edit.getComponent().getClassName());
        BirthdayWeaActivity editor = Robolectric.buildActivity(BirthdayWeaActivity.class, edit).setup().get();
        assertEquals(list.getString(R.string.mama), ((TextView) editor.findViewById(R.id.name)).getText().toString());
    }
}
