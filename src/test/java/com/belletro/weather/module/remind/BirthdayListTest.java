/*
 * Robolectric tests of birthday reminders. BirthdayListWeaActivity lists birthday events, stored
 * with eventType 2, ahead of the built-in entries still open. A tap opens BirthdayWeaActivity,
 * whose save writes an Event through LitePal. The tests check which entry a stored birthday
 * replaces, and save a lunar birthday. That test then follows the birthday to its page and
 * WishWeaActivity's SMS intent. The last checks that an alarm toggled in a cancelled picker is not
 * saved. The helpers measure and lay out each list before looking up a row, since view holders
 * exist only after layout.
 */
package com.belletro.weather.module.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alvonix.calendar.data.Event;
import com.belletro.weather.bean.Birthday;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.server.StandInServer;
import com.belletro.weathercal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.litepal.LitePal;

import java.util.Calendar;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The birthday list: stored birthdays first, then the built-in father, mother and "me" entries not yet filled in. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayListTest {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Lays the list out at 1080x1920 so the row's view holder exists, then returns the text of its
     * name view.
     */
    private static String nameAt(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }

    /** Taps the list's built-in entry in row 1 and returns the editor it opens. */
    private static BirthdayWeaActivity openBuiltInEntry(BirthdayListWeaActivity list) {
        RecyclerView birthdays = list.findViewById(R.id.remind_schedule_recycler);
        // The name is not used; the call only lays the list out so row 1 can be clicked. With
        // nothing stored, row 1 is the mother entry.
        nameAt(birthdays, 1);
        birthdays.findViewHolderForAdapterPosition(1).itemView.performClick();
        BirthdayWeaActivity editor = Robolectric.buildActivity(BirthdayWeaActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void aStoredBirthdayReplacesItsBuiltInEntry() {
        // The birth date is June 1 1960 at 9:00; set leaves seconds and milliseconds at their
        // current values.
        Calendar born = Calendar.getInstance();
        born.set(1960, Calendar.JUNE, 1, 9, 0);
        Birthday father = new Birthday();
        father.name = "Dad";
        // defType 1 ties this stored birthday to the father entry. The list then shows three rows
        // instead of four, with Dad in the father's place.
        father.defType = 1;
        Event event = new Event();
        event.setTitle("Dad").setEventType(2).setStartTime(born.getTime()).setRepeatType(4);
        // The event carries the Birthday through its remark, as the Birthday's toString.
        event.setRemark(father.toString());
        // The event is saved before the list starts, so its first load includes it.
        EventStore.saveEvent(event);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BirthdayListWeaActivity.start(host);
        BirthdayListWeaActivity list = Robolectric.buildActivity(BirthdayListWeaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView birthdays = list.findViewById(R.id.remind_schedule_recycler);
        // Three rows: the stored Dad first, then the mother and "me" entries.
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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLunarBirthdayIsSavedShownAndWishedBySms() throws Exception {
        // The app reads the server address from the weathercal.server property. The finally block
        // clears it and closes the server even if an assertion fails.
        StandInServer server = StandInServer.start();
        System.setProperty("weathercal.server", server.url());
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            BirthdayListWeaActivity.start(host);
            Intent listIntent = shadowOf(host).getNextStartedActivity();
            BirthdayListWeaActivity list = Robolectric.buildActivity(BirthdayListWeaActivity.class, listIntent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            BirthdayWeaActivity editor = openBuiltInEntry(list);

            // the date is picked as a lunar one
            editor.findViewById(R.id.pick_date).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog picker = ShadowDialog.getLatestDialog();
            ((CheckBox) picker.findViewById(R.id.lunar_time)).setChecked(true);
            picker.findViewById(R.id.confirm_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Saving finishes the editor; the LitePal query then finds exactly one birthday event,
            // titled with the mother entry's name and marked lunar.
            shadowOf(editor).clickMenuItem(R.id.remind_add_confirm);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(editor.isFinishing());
            List<Event> stored = LitePal.where("eventType = ?", "2").find(Event.class);
            assertEquals(1, stored.size());
            assertEquals(list.getString(R.string.mama), stored.get(0).getTitle());
            assertTrue(stored.get(0).getIsLunar());

            // the stored birthday opens its page, whose fourth card (a placeholder picture) writes a wish
            list = Robolectric.buildActivity(BirthdayListWeaActivity.class, listIntent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView birthdays = list.findViewById(R.id.remind_schedule_recycler);
            assertEquals(list.getString(R.string.mama), nameAt(birthdays, 0));
            birthdays.findViewHolderForAdapterPosition(0).itemView.performClick();
            BirthdayWeaActivity page = Robolectric.buildActivity(BirthdayWeaActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(list.getString(R.string.mama), ((TextView) page.findViewById(R.id.name)).getText().toString());
            RecyclerView cards = page.findViewById(R.id.recycler_view);
            cards.measure(0, 0);
            // Laying out at height 4000 keeps the card at position 4 within the laid-out area, so
            // its view holder exists.
            cards.layout(0, 0, 1080, 4000);
            View card = cards.findViewHolderForAdapterPosition(4).itemView;
            // The card is drawn into an ARGB_8888 bitmap. The native graphics mode on this test
            // makes the pixels real, so the center one must be the opaque color 0xFFFFCC80.
            Bitmap shot = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
            card.draw(new Canvas(shot));
            assertEquals(0xFFFFCC80, shot.getPixel(card.getWidth() / 2, card.getHeight() / 2));
            card.performClick();
            WishWeaActivity wish = Robolectric.buildActivity(WishWeaActivity.class,
                    shadowOf(page).getNextStartedActivity()).setup().get();
            ((EditText) wish.findViewById(R.id.phone_value)).setText("13800000000");
            ((EditText) wish.findViewById(R.id.wish_content)).setText("Happy birthday");
            wish.findViewById(R.id.sms).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent sms = shadowOf(wish).getNextStartedActivity();
            // The SMS button starts an ACTION_SENDTO intent with an smsto: uri for the typed
            // number and the wish text in sms_body.
            assertEquals(Intent.ACTION_SENDTO, sms.getAction());
            assertEquals("smsto:13800000000", sms.getDataString());
            assertEquals("Happy birthday", sms.getStringExtra("sms_body"));
        } finally {
            System.clearProperty("weathercal.server");
            server.close();
        }
    }

    /** Taps the row of the alarm picker the editor's alarm item opens, then the given button. */
    private static void pickAlarm(BirthdayWeaActivity editor, int row, int button) {
        editor.findViewById(R.id.remind_alarm).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        if (row >= 0) {
            RecyclerView rows = sheet.findViewById(R.id.custom_remind_list);
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            rows.findViewHolderForAdapterPosition(row).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        sheet.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAlarmToggledInThePickerThenCancelledIsNotSaved() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BirthdayListWeaActivity.start(host);
        BirthdayListWeaActivity list = Robolectric.buildActivity(BirthdayListWeaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BirthdayWeaActivity editor = openBuiltInEntry(list);

        // Row 3 is toggled and the picker cancelled; the picker is then reopened and confirmed
        // without a tap, so any toggle that survived the cancel would be saved.
        pickAlarm(editor, 3, R.id.cancel_button);
        pickAlarm(editor, -1, R.id.confirm_button);
        editor.findViewById(R.id.pick_date).performClick();
        // The date picker is confirmed with its initial date before saving.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        shadowOf(editor).clickMenuItem(R.id.remind_add_confirm);
        shadowOf(Looper.getMainLooper()).idle();
        List<Event> stored = LitePal.where("eventType = ?", "2").find(Event.class);
        assertEquals(1, stored.size());
        // a new birthday's alarms, as BirthdayWeaActivity sets them
        assertEquals(481, stored.get(0).getAlarmDefType());
    }
}
