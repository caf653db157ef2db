/*
 * Drives the alarm list, the alarm editor, the ringing screen and the settings screen under
 * Robolectric, checking each outcome in LitePal, in the shadowed system services or in the views.
 * Tests prepare alarms by saving rows with LitePal before an activity starts; the ringing screen
 * is given only an alarm_id extra and shows that alarm's data. Shared helpers save an alarm, open
 * the list with the first-run preference set or cleared, and find an alarm's card once the list
 * has loaded. Because clicks, broadcasts and loads post work to the main looper, most steps idle
 * that looper, or wait with awaitMain, before asserting.
 */
package com.eldeno.clock.starclock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.belletro.weathercal.MainLooper.awaitMain;
import static com.belletro.weathercal.Views.pickOnLatestSheet;
import static com.belletro.weathercal.Views.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.belletro.weather.module.setting.feedback.FeedbackWeaActivity;
import com.belletro.weather.server.ServerRule;
import com.eldeno.clock.starclock.R;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.widget.picker.WheelView;
import com.eldeno.clock.starclock.models.Alarm;
import com.eldeno.clock.starclock.models.StarMedia;
import com.eldeno.clock.starclock.ui.adapter.AlarmListAdapter;
import com.eldeno.clock.starclock.widget.AlarmRepeatItem;
import com.letv.shared.widget.LeBottomSheet;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/** The star clock's alarm list and alarm editing, opened as the remind tab and the list open them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
    /**
     * The application context, used for intents, strings and the system services whose shadows the
     * tests read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Saves an alarm at the given hour and minute 15 and returns it with its generated id; tests
     * that change fields afterwards save again so the change reaches the database.
     */
    private static Alarm savedAlarm(int hour, boolean enabled) {
        Alarm alarm = new Alarm();
        alarm.setHour(hour);
        alarm.setMinute(15);
        alarm.setDay_of_week(127);
        alarm.setEnable(enabled);
        alarm.setRemark("Run");
        assertTrue(alarm.save());
        return alarm;
    }

    /** The list's card of the alarm, laid out, once the list (loaded off the main thread) holds it. */
    private static View cardOf(AlarmListActivity activity, int alarmId) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.alarm_list);
        // The list is filled asynchronously, so right after setup the adapter may not yet hold the
        // alarm's id.
        awaitMain(() -> ((AlarmListAdapter) list.getAdapter()).getData().stream().anyMatch(a -> a.getId() == alarmId));
        // A RecyclerView binds no view holders until it is measured and laid out; an exact
        // 1080x1920 size gives it room to bind the visible cards.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<Alarm> alarms = ((AlarmListAdapter) list.getAdapter()).getData();
        // The card's adapter position is the alarm's index in the adapter data; that position must
        // fall within the 1920 px laid out for a holder to exist.
        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).getId() == alarmId) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no card for alarm " + alarmId);
    }

    private ActivityController<AlarmListActivity> openList(boolean firstRun) {
        // Written before setup() runs create, start and resume, so the activity reads the intended
        // value; the first-run test passes true and then expects default alarms in the database,
        // the others pass false.
        Prefs.put("set_default_ring", firstRun);
        ActivityController<AlarmListActivity> controller = Robolectric.buildActivity(AlarmListActivity.class,
                new Intent(context, AlarmListActivity.class)).setup();
        // Runs the tasks setup posted to the main looper before the test inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        // Callers close the controller with try-with-resources, which ends the activity's
        // lifecycle after each test.
        return controller;
    }

    @Test
    public void theFirstRunAddsTheDefaultAlarmsWithTheFollowedStars() throws Exception {
        try (ActivityController<AlarmListActivity> controller = openList(true)) {
            RecyclerView alarms = controller.get().findViewById(R.id.alarm_list);
            // Waiting for the list to show gives the first-run work time to write the default
            // alarms before they are queried.
            awaitMain(() -> alarms.getVisibility() == View.VISIBLE);
            // Ordering by hour makes the per-index checks below depend on the alarm times, not on
            // the order the rows were inserted.
            List<Alarm> defaults = LitePal.where("defaultSet = 1").order("hour").find(Alarm.class);
            assertEquals(3, defaults.size());
            assertEquals(5, defaults.get(0).getSnooze());
            assertEquals("Lin Mei", LitePal.find(StarMedia.class, defaults.get(0).getStarmedia_id()).getName());
            assertEquals("Chen Yu", LitePal.find(StarMedia.class, defaults.get(1).getStarmedia_id()).getName());
            assertEquals(View.VISIBLE, alarms.getVisibility());
            // The adapter holds one row beyond the three alarm cards.
            assertEquals(3 + 1, alarms.getAdapter().getItemCount());
        }
    }

    @Test
    public void anAlarmIsSwitchedOnAndOffFromTheList() throws Exception {
        Alarm alarm = savedAlarm(9, false);
        // The shadow records alarms as they are set and cancelled, so the pending ones can be
        // counted after each click.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        try (ActivityController<AlarmListActivity> controller = openList(false)) {
            View off = cardOf(controller.get(), alarm.getId()).findViewById(R.id.alarm_card_container);
            assertEquals(0xFFA4A4A4, ((GradientDrawable) off.getBackground()).getColors()[0]); // a switched-off card is grey
            // The card is looked up again for every click because the adapter may rebind a
            // different view after the state changes.
            cardOf(controller.get(), alarm.getId()).findViewById(R.id.alarm_avatar).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(LitePal.find(Alarm.class, alarm.getId()).isEnable());
            // One pending alarm after switching on; switching off must cancel it and bring the
            // count back to zero.
            assertEquals(1, alarms.getScheduledAlarms().size());

            cardOf(controller.get(), alarm.getId()).findViewById(R.id.alarm_avatar).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(false, LitePal.find(Alarm.class, alarm.getId()).isEnable());
            assertEquals(0, alarms.getScheduledAlarms().size());
        }
    }

    @Test
    public void anAlarmWithinADayShowsTheHoursAndMinutesLeft() throws Exception {
        Calendar at = Calendar.getInstance();
        // 150 minutes ahead puts the alarm between two and three hours away; the seconds already
        // past in this minute can make the shown minutes 29 or 30, so the pattern accepts any
        // minute count. For example at 10:00:40 the alarm lands at 12:30, 2 h 29 min 20 s away.
        at.add(Calendar.MINUTE, 150);
        // savedAlarm fixes the minute at 15, so the real minute is set next and the row saved
        // again.
        Alarm alarm = savedAlarm(at.get(Calendar.HOUR_OF_DAY), true);
        alarm.setMinute(at.get(Calendar.MINUTE));
        assertTrue(alarm.save());
        try (ActivityController<AlarmListActivity> controller = openList(false)) {
            View card = cardOf(controller.get(), alarm.getId());
            String left = ((TextView) card.findViewById(R.id.alarm_notify_content)).getText().toString();
            assertTrue(left, left.matches("Rings in 2 hours \\d+ minutes"));
            assertEquals(card.findViewById(R.id.alarm_card_container), card.findViewById(R.id.alarm_notify_content).getParent()); // on its gradient
        }
    }

    @Test
    public void anAlarmIsDeletedFromTheList() throws Exception {
        Alarm kept = savedAlarm(8, true);
        // A second alarm stays stored to show that only the long-pressed one is removed.
        Alarm alarm = savedAlarm(10, true);
        try (ActivityController<AlarmListActivity> controller = openList(false)) {
            // A long press opens a confirm dialog; getLatestDialog returns the most recently shown
            // one.
            cardOf(controller.get(), alarm.getId()).findViewById(R.id.alarm_card_container).performLongClick();
            TextView delete = ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok);
            assertEquals(context.getString(R.string.clock_delete_alarm_ok), delete.getText().toString());
            delete.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // LitePal.find returns null once the row is gone.
            assertEquals(null, LitePal.find(Alarm.class, alarm.getId()));
            assertNotNull(LitePal.find(Alarm.class, kept.getId()));
            RecyclerView alarms = controller.get().findViewById(R.id.alarm_list);
            // The adapter keeps one row beyond the stored alarms, so after the deletion its count
            // still tracks the database count plus one.
            assertEquals(LitePal.count(Alarm.class) + 1, alarms.getAdapter().getItemCount());
        }
    }

    @Test
    public void theHelpPagesFeedbackItemOpensTheFeedbackScreen() {
        try (ActivityController<AlarmListActivity> list = openList(false)) {
            // clickMenuItem runs the options item as if tapped; getNextStartedActivity then takes
            // the intent the activity started without launching it.
            shadowOf(list.get()).clickMenuItem(R.id.helper);
            Intent help = shadowOf(list.get()).getNextStartedActivity();
            // The help screen is built from the captured intent, so it starts with the same extras
            // the list gave it.
            try (ActivityController<HelperActivity> helper = Robolectric.buildActivity(HelperActivity.class, help).setup()) {
                shadowOf(helper.get()).clickMenuItem(R.id.question);
                Intent feedback = shadowOf(helper.get()).getNextStartedActivity();
                assertEquals(FeedbackWeaActivity.class.getName(), feedback.getComponent().getClassName());
                // resolveActivity finds the feedback screen only if it is declared in the
                // manifest, so a real start would resolve.
                assertNotNull(context.getPackageManager().resolveActivity(feedback, 0));
            }
        }
    }

    @Test
    public void theAlarmListShowsTheStoredAlarms() throws Exception {
        Alarm alarm = new Alarm();
        alarm.setHour(7);
        alarm.setMinute(30);
        alarm.setDay_of_week(31);
        alarm.setEnable(true);
        alarm.setRemark("Swim");
        assertTrue(alarm.save());

        try (ActivityController<AlarmListActivity> controller = openList(false)) {
            RecyclerView list = controller.get().findViewById(R.id.alarm_list);
            // More than one child means at least one card was bound besides the list's extra row.
            awaitMain(() -> list.getChildCount() > 1);
            // getGlobalVisibleRect returns false for a view with no visible area, so the first
            // child really occupies part of the screen.
            assertTrue(list.getChildAt(0).getGlobalVisibleRect(new Rect())); // its card shows on the screen
        }
    }

    @Test
    public void savingANewAlarmStoresAndSchedulesIt() {
        // Counted before the editor opens; the check after it closes expects exactly one more row.
        int before = LitePal.count(Alarm.class);
        try (ActivityController<AlarmSettingEdit> controller =
                     Robolectric.buildActivity(AlarmSettingEdit.class, new Intent(context, AlarmSettingEdit.class)).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            // The editor hosts its form as a fragment in detailContainer; saveAlarm is called on
            // it directly.
            AlarmSettingEditFragment fragment = (AlarmSettingEditFragment)
                    controller.get().getSupportFragmentManager().findFragmentById(R.id.detailContainer);
            assertNotNull(fragment);
            ViewGroup wheels = controller.get().findViewById(R.id.times_setting_date_time);
            // The two wheels' item indices are read as hour and minute and formatted as HH:mm, so
            // items 7 and 5 give 07:05, which must match the stored alarm's getTime().
            String shown = String.format("%02d:%02d", ((WheelView) wheels.getChildAt(0)).getCurrentItem(), ((WheelView) wheels.getChildAt(1)).getCurrentItem());
            assertEquals(context.getString(R.string.alarm_repeat_never), // as it is saved
                    ((TextView) controller.get().findViewById(R.id.times_repeat_date)).getText().toString());
            fragment.saveAlarm();
            shadowOf(Looper.getMainLooper()).idle();
            // The new alarm is taken as the last row findAll returns.
            List<Alarm> stored = LitePal.findAll(Alarm.class);
            assertEquals(shown, stored.get(stored.size() - 1).getTime()); // the wheels show the time it is saved with
        }
        assertEquals(before + 1, LitePal.count(Alarm.class));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Non-null only if saving registered an alarm with AlarmManager.
        assertNotNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void theEditorsRingtoneRowShowsItsLabelAndOpensThePicker() {
        try (ActivityController<AlarmSettingEdit> controller =
                     Robolectric.buildActivity(AlarmSettingEdit.class, new Intent(context, AlarmSettingEdit.class)).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            View label = withText(controller.get().getWindow().getDecorView(), context.getString(R.string.clock_ringtone_label));
            // isShown is true only when the view and every ancestor are visible and attached to a
            // window.
            assertTrue(label.isShown());
            ((View) label.getParent()).performClick(); // the row the editor listens on
            Intent picker = shadowOf(controller.get()).getNextStartedActivity();
            // Only the class name's ending is compared, so the picker's package does not matter.
            assertTrue(picker.getComponent().getClassName().endsWith("RingtoneActivity"));
        }
    }

    @Test
    public void aCustomRepeatTakesTheWeekdaysTickedOnItsSheet() {
        try (ActivityController<AlarmSettingEdit> controller =
                     Robolectric.buildActivity(AlarmSettingEdit.class, new Intent(context, AlarmSettingEdit.class)).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            // Opens the repeat sheet; picking Custom on it makes the custom weekday sheet the
            // latest dialog, read next.
            controller.get().findViewById(R.id.show_setting_tv).performClick();
            pickOnLatestSheet(5); // Custom
            LeBottomSheet custom = (LeBottomSheet) ShadowDialog.getLatestDialog();
            // Idling runs the posted layout so the day rows get a real height, which the height
            // check relies on.
            shadowOf(Looper.getMainLooper()).idle();
            // The weekday rows sit in the first child of the sheet's custom layout, Monday first.
            ViewGroup days = (ViewGroup) custom.getLayoutForDiy().getChildAt(0);
            assertEquals("Mon", ((AlarmRepeatItem) days.getChildAt(0)).getTitle());
            assertTrue(days.getChildAt(0).findViewById(R.id.alarm_repeat_custom_title).getHeight() > 0);
            for (int i = 0; i < 7; i++) { // Monday and Wednesday alone
                AlarmRepeatItem day = (AlarmRepeatItem) days.getChildAt(i);
                // A day is clicked only when its state differs from the target, so days already
                // ticked are not toggled off by mistake.
                if (day.isChecked() != (i == 0 || i == 2)) day.findViewById(R.id.alarm_repeat_custom_item).performClick();
            }
            withText(custom.getWindow().getDecorView(), "OK").performClick();
            // The summary joins full day names with the day_concat string, in week order.
            assertEquals("Monday" + context.getString(R.string.day_concat) + "Wednesday",
                    ((TextView) controller.get().findViewById(R.id.times_repeat_date)).getText().toString());
        }
    }

    @Test
    public void aWorkScheduleStartsOnTheDayItsPickerShows() {
        try (ActivityController<AlarmSettingEdit> controller =
                     Robolectric.buildActivity(AlarmSettingEdit.class, new Intent(context, AlarmSettingEdit.class)).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            // Opens the work-schedule part of the editor so its start row can be clicked.
            controller.get().findViewById(R.id.alarm_work_notify).performClick();
            controller.get().findViewById(R.id.work_schedule_start_container).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            WheelView month = sheet.findViewById(R.id.le_month);
            // Month items are zero based, so 0 is January and 3 below is April; January comes
            // first so that day index 30 exists on the day wheel.
            month.setCurrentItem(0);
            ((WheelView) sheet.findViewById(R.id.le_day)).setCurrentItem(30); // January 31st
            month.setCurrentItem(3); // April has no 31st: the day wheel goes back to the 1st
            sheet.findViewById(R.id.positive).performClick();
            // The text is the current year, then month and day without zero padding, joined by
            // slashes, as in year/4/1.
            assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "/4/1",
                    ((TextView) controller.get().findViewById(R.id.schedule_start)).getText().toString());
        }
    }

    @Test
    public void theCustomRepeatSheetTicksNoDayAfterTheWorkdaysPreset() {
        try (ActivityController<AlarmSettingEdit> controller =
                     Robolectric.buildActivity(AlarmSettingEdit.class, new Intent(context, AlarmSettingEdit.class)).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            // Choosing Workdays first, then reopening the sheet and choosing Custom, checks that
            // the custom sheet starts with every day unticked rather than with the preset's days.
            controller.get().findViewById(R.id.show_setting_tv).performClick();
            pickOnLatestSheet(1); // Workdays
            controller.get().findViewById(R.id.show_setting_tv).performClick();
            pickOnLatestSheet(5); // Custom
            LeBottomSheet custom = (LeBottomSheet) ShadowDialog.getLatestDialog();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup days = (ViewGroup) custom.getLayoutForDiy().getChildAt(0);
            for (int i = 0; i < 7; i++) {
                // The day's title is the failure message, so a ticked day is named when the check
                // fails.
                assertFalse(((AlarmRepeatItem) days.getChildAt(i)).getTitle(), ((AlarmRepeatItem) days.getChildAt(i)).isChecked());
            }
        }
    }

    @Test
    public void aMedicineAlarmRepeatsOnTheWeekdaysTickedOnItsWeeksTab() {
        try (ActivityController<AlarmSettingEdit> controller =
                     Robolectric.buildActivity(AlarmSettingEdit.class, new Intent(context, AlarmSettingEdit.class)).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            // Opens the medicine part of the editor, whose repeat row opens a sheet with a weeks
            // tab.
            controller.get().findViewById(R.id.alarm_medical).performClick();
            controller.get().findViewById(R.id.medical_repeat_container).performClick();
            pickOnLatestSheet(3); // Custom
            Dialog custom = ShadowDialog.getLatestDialog();
            custom.findViewById(R.id.alarm_week).performClick();
            // Lays out the weekday grid so its children exist for the item clicks.
            shadowOf(Looper.getMainLooper()).idle();
            GridView days = custom.findViewById(R.id.week_select);
            // performItemClick calls the grid's item-click listener with view, position and id as
            // if tapped; positions 0 and 2 are its first and third cells.
            days.performItemClick(days.getChildAt(0), 0, 0); // Monday
            days.performItemClick(days.getChildAt(2), 2, 2); // Wednesday
            custom.findViewById(R.id.day_count_confirm_button).performClick();
            String repeats = ((TextView) controller.get().findViewById(R.id.medical_alarm_repeat_type)).getText().toString();
            // Containment is checked, so other text may surround the two short day names separated
            // by a space.
            assertTrue(repeats, repeats.contains("周一 周三"));
        }
    }

    @Test
    public void theRingingScreenShowsTheAlarmAndSetsItsShutDown() {
        Alarm alarm = new Alarm();
        alarm.setHour(6);
        alarm.setMinute(0);
        alarm.setEnable(true);
        alarm.setRemark("Train");
        assertTrue(alarm.save());

        // Only the alarm's id travels in the intent, so the row must be saved first.
        Intent ringing = new Intent(context, KeyguardAlertActivity.class).putExtra("alarm_id", alarm.getId());
        try (ActivityController<KeyguardAlertActivity> controller = Robolectric.buildActivity(KeyguardAlertActivity.class, ringing).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView label = controller.get().findViewById(R.id.keyguard_alert_label);
            assertEquals("Train", label.getText().toString());
            // the clock shows the time (here once the phone announces its time zone: the test window is never shown, so it does not tick)
            context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            String time = ((TextView) controller.get().findViewById(R.id.time_layout)).getText().toString();
            // Digits only, as HH:mm; the exact time is not pinned because the clock moves.
            assertTrue(time, time.matches("\\d\\d:\\d\\d"));
            assertTrue(controller.get().findViewById(R.id.time_layout).getGlobalVisibleRect(new Rect())); // on the screen
            assertTrue(controller.get().findViewById(R.id.snooze_iv).getGlobalVisibleRect(new Rect()));
            assertEquals(controller.get().findViewById(android.R.id.content).getHeight(), // the wallpaper's cover fills the screen
                    controller.get().findViewById(R.id.keyguard_alert_cover).getHeight());
            ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
            // The test itself schedules nothing, so a pending alarm here was set by the ringing
            // screen.
            assertNotNull(alarms.getNextScheduledAlarm());
        }
    }

    @Test
    public void aVolumeKeySnoozesTheRingingAlarmForItsSnoozeTime() {
        Alarm alarm = savedAlarm(6, true);
        alarm.setSnooze(10);
        assertTrue(alarm.save());
        Intent ringing = new Intent(context, KeyguardAlertActivity.class).putExtra("alarm_id", alarm.getId());
        try (ActivityController<KeyguardAlertActivity> controller = Robolectric.buildActivity(KeyguardAlertActivity.class, ringing).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            // Read just before the key press, so the expected trigger is this time plus the
            // snooze.
            long pressed = System.currentTimeMillis();
            // An ACTION_UP alone is sent; no ACTION_DOWN precedes it.
            controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));

            assertTrue(controller.get().isFinishing());
            boolean snoozed = false;
            for (ShadowAlarmManager.ScheduledAlarm next : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
                // Ten minutes of snooze is 600,000 ms, so any scheduled alarm within 5 s of
                // pressed + 600,000 counts; the loop looks for one match because other alarms may
                // also be pending.
                snoozed |= Math.abs(next.getTriggerAtMs() - pressed - 10 * 60_000L) < 5_000;
            }
            assertTrue(snoozed);
        }
    }

    @Test
    public void anUnansweredMedicineAlarmStopsRingingAtItsShutDown() {
        Alarm alarm = savedAlarm(6, true);
        alarm.setType(3);
        alarm.setWorkAlarmContent("9:0,18:0");
        assertTrue(alarm.save());
        Intent ringing = new Intent(context, KeyguardAlertActivity.class).putExtra("alarm_id", alarm.getId());
        try (ActivityController<KeyguardAlertActivity> controller = Robolectric.buildActivity(KeyguardAlertActivity.class, ringing).setup()) {
            // nobody answers for a minute: the shut-down comes
            context.sendBroadcast(new Intent(KeyguardAlertActivity.SHUT_DOWN_ACTION).setPackage(context.getPackageName())
                    .putExtra("alarm_id", alarm.getId()));
            shadowOf(Looper.getMainLooper()).idle();
            // isFinishing becomes true once finish() was called, so the screen closed itself on
            // the shut-down.
            assertTrue(controller.get().isFinishing());
        }
    }

    @Test
    public void anAlarmRingingDuringACallDoesNotVibrate() {
        // Set before the screen starts, so the call is already active when the alarm rings.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        Alarm alarm = savedAlarm(6, true);
        alarm.setVibrate(true);
        // Vibration is asked for on the alarm, so a silent vibrator shows the call state overrode
        // it.
        assertTrue(alarm.save());
        Intent ringing = new Intent(context, KeyguardAlertActivity.class).putExtra("alarm_id", alarm.getId());
        try (ActivityController<KeyguardAlertActivity> controller = Robolectric.buildActivity(KeyguardAlertActivity.class, ringing).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        }
    }

    @Test
    public void aShortDragOfTheRingingScreenSpringsBack() {
        ShadowChoreographer.setPaused(true); // frames run only as the clock moves on (the screen's bounces never end)
        Alarm alarm = savedAlarm(6, true);
        Intent ringing = new Intent(context, KeyguardAlertActivity.class).putExtra("alarm_id", alarm.getId());
        try (ActivityController<KeyguardAlertActivity> controller = Robolectric.buildActivity(KeyguardAlertActivity.class, ringing).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            View slider = controller.get().findViewById(R.id.keyguard_alert_root);
            // a slow drag 20 px up, well short of the threshold, then let go
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 1000, 0));
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_MOVE, 500, 990, 0));
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 500, 980, 0));
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 500, 980, 0));
            assertTrue(slider.getTranslationY() <= 0); // it goes back from where it is, not from below
            // With the choreographer paused, frames run only as looper time advances; the first 15
            // ms lets the animation take its first frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15)); // the first frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // past the 200 ms spring back
            // No tolerance: translation must be exactly back at 0 and alpha at 1.
            assertEquals(0f, slider.getTranslationY(), 0f);
            assertEquals(1f, slider.getAlpha(), 0f);
        }
    }

    @Test
    public void theSnoozeNotificationsCancelCallsTheSnoozeOff() throws Exception {
        Alarm alarm = savedAlarm(6, true);
        alarm.setSnooze(10);
        assertTrue(alarm.save());
        Intent ringing = new Intent(context, KeyguardAlertActivity.class).putExtra("alarm_id", alarm.getId());
        try (ActivityController<KeyguardAlertActivity> controller = Robolectric.buildActivity(KeyguardAlertActivity.class, ringing).setup()) {
            // Closing the controller after the key press ends the ringing screen before the
            // notification is used.
            controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        }
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // The snooze notification is looked up under the alarm's id as its notification id.
        Notification snoozed = notifications.getNotification(alarm.getId());
        // Sends the first action's PendingIntent as if its button were tapped; the idle after it
        // runs what that delivers.
        snoozed.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, notifications.getNotification(alarm.getId()));
        List<ShadowAlarmManager.ScheduledAlarm> left = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, left.size());
        // The one alarm left must fire at the alarm's regular next time from now, so the snooze
        // was cancelled and the normal schedule kept.
        assertEquals(alarm.getAlarmTime(java.util.Calendar.getInstance()).getTimeInMillis(), left.get(0).getTriggerAtMs());
    }

    @Test
    public void anAlarmEndingWithTheNewsShowsTheLatestHeadlineWhileRinging() throws Exception {
        Alarm alarm = savedAlarm(6, true);
        alarm.setFinish_after_action(2);
        assertTrue(alarm.save());
        Intent ringing = new Intent(context, KeyguardAlertActivity.class).putExtra("alarm_id", alarm.getId());
        try (ActivityController<KeyguardAlertActivity> controller = Robolectric.buildActivity(KeyguardAlertActivity.class, ringing).setup()) {
            TextView headline = controller.get().findViewById(R.id.latest_news_content);
            // The headline is filled after a load, so the test waits for non-empty text.
            awaitMain(() -> headline.getText().length() > 0);
            assertEquals("Cold front brings snow to the north", headline.getText().toString());
            assertEquals(View.VISIBLE, controller.get().findViewById(R.id.keyguard_latest_news_container).getVisibility());
        }
    }

    @Test
    public void theClockSettingsKeepTheRisingVolume() {
        try (ActivityController<MainSettingActivity> controller = Robolectric.buildActivity(MainSettingActivity.class,
                new Intent(context, MainSettingActivity.class)).setup()) {
            // the snooze row is hidden, its value with it
            assertFalse(controller.get().findViewById(R.id.alarm_snooze_text_tv).isShown());
            CompoundButton rising = controller.get().findViewById(R.id.volume_increase_switcher);
            rising.setChecked(true);
            // setChecked(true) then performClick toggles the switch back off and runs its click
            // listener; the default passed to getBoolean is the opposite of the final state, so a
            // missing key fails the check.
            rising.performClick();
            assertEquals(rising.isChecked(), Prefs.getBoolean("volume_increase", !rising.isChecked()));
        }
    }
}
