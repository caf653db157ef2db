/*
 * Drives the settings screen in Robolectric by building the activity, idling the main looper and
 * finding rows of its RecyclerView by their visible text through the recursive helpers rowOf,
 * hasText, weekBar and isChecked. The tests cover four paths. The week-start sheet writes
 * SettingPrefs, and the change reaches the CalendarView of a WeatherActivity that is already open.
 * Each row starts its own activity. The feedback row carries a reply mark that the ServerRule's
 * replies set and that opening the conversation clears. A ringtone picked through
 * RingtoneWeaActivity is then shown on its row and used by RemindAlarmWeaActivity. Login state
 * lives in the static SessionManager, so the tests that set a token clear it in finally blocks.
 */
package com.belletro.weather.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alvonix.calendar.data.Event;
import com.alvonix.calendar.module.remind.ringtone.AlarmRingtone;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.module.remind.RemindAlarmWeaActivity;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.calendar.month.CalendarView;
import com.belletro.weather.module.calendar.month.WeekBar;
import com.belletro.weather.module.calendar.weather.home.NotifySettingWeatherActivity;
import com.belletro.weather.module.daily.DailySurveySettingActivity;
import com.belletro.weather.module.remind.ringtone.RingtoneWeaActivity;
import com.belletro.weather.module.rom.AccountAndDataWeaActivity;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.module.setting.about.AboutWeaActivity;
import com.belletro.weather.module.setting.feedback.FeedbackState;
import com.belletro.weather.module.setting.feedback.FeedbackWeaActivity;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import com.google.gson.JsonParser;

import static com.belletro.weathercal.MainLooper.awaitMain;

/** The settings screen of the discovery tab and its MineFragment rows. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingWeaActivityTest {
    /**
     * The Robolectric application of the running test, used to look up strings, grant permissions
     * and build intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Local HTTP server whose register calls map an API path to a handler returning JSON; the
     * feedback test answers the app's requests through it.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * The home activity is built first and kept alive so the test can check that a week start
     * chosen on the settings screen reaches its CalendarView.
     */
    @Test
    public void rowsSetTheFirstDayOfTheWeekOfTheCalendarAndOpenFeedback() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<WeatherActivity> home = Robolectric.buildActivity(WeatherActivity.class).setup();
        // Runs what setup posted to the main looper before the calendar view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        CalendarView calendar = home.get().findViewById(R.id.calendar_view);
        ActivityController<MineSettingWeaActivity> controller = Robolectric.buildActivity(MineSettingWeaActivity.class,
                new Intent(app, MineSettingWeaActivity.class)).setup();
        MineSettingWeaActivity settings = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.setting), ((Toolbar) settings.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView rows = settings.findViewById(R.id.setting_list);

        // Before any choice, the stored week start is Calendar.SUNDAY.
        assertEquals(Calendar.SUNDAY, SettingPrefs.getWeekStart());
        rowOf(rows, app.getString(R.string.week_start_settings)).performClick();
        // The week-start row opens a dialog rather than an activity, so the sheet is fetched as
        // the most recently shown dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Lets the sheet's list bind its rows before they are searched by label.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView days = sheet.findViewById(R.id.custom_remind_list);
        // Entry 1 of the week_start array is picked; the pref then reads Calendar.MONDAY, while
        // entry 0 is the Sunday entry used in the last test.
        rowOf(days, app.getResources().getStringArray(R.array.week_start)[1])
                .findViewById(R.id.remind_checkbox).performClick();
        // The checkbox alone only marks the choice; the confirm button commits it, and only then
        // is the pref checked.
        sheet.findViewById(R.id.confirm_button).performClick();
        assertEquals(Calendar.MONDAY, SettingPrefs.getWeekStart());
        // the calendar behind the settings now starts its weeks and its weekday row on Monday
        assertEquals(Calendar.MONDAY, calendar.getWeekStart());
        // The first child of the WeekBar is the label of the first weekday column, compared with
        // the literal in the assertion.
        assertEquals("一", ((TextView) weekBar(calendar).getChildAt(0)).getText().toString());

        // getNextStartedActivity pops the oldest unread started intent, so this reads the one
        // started by the feedback row.
        rowOf(rows, app.getString(R.string.setting_feedback)).performClick();
        assertEquals(FeedbackWeaActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Both activities are torn down so that neither carries on running lifecycles after the
        // test.
        controller.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    /**
     * Depth-first search for the first WeekBar in a view tree, returning null when there is none;
     * the caller dereferences the result directly, so a calendar without a week bar fails with a
     * NullPointerException.
     */
    private static WeekBar weekBar(View view) {
        if (view instanceof WeekBar) {
            return (WeekBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WeekBar found = weekBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The token is set before the activity is built so the list is built for a signed-in user, and
     * the finally block clears it even when an assertion fails.
     */
    @Test
    public void eachRowOpensItsScreen() {
        SessionManager.setToken("tk-settings");
        try {
            ActivityController<MineSettingWeaActivity> controller = Robolectric.buildActivity(MineSettingWeaActivity.class,
                    new Intent(app, MineSettingWeaActivity.class)).setup();
            MineSettingWeaActivity settings = controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView rows = settings.findViewById(R.id.setting_list);
            // A 4000 px tall layout makes the RecyclerView attach views for the lower rows; rowOf
            // only walks attached children, so rows below a smaller height would not be found.
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 4000);

            // labels and screens are parallel arrays: the row labelled labels[i] must start
            // screens[i], so a new row needs an entry at the same index in both.
            String[] labels = {app.getString(R.string.weather_notify_remind), app.getString(R.string.daily_test_remind),
                    app.getString(R.string.setting_remind_ring), app.getString(R.string.about_us),
                    app.getString(R.string.setting_account_and_data)};
            Class<?>[] screens = {NotifySettingWeatherActivity.class, DailySurveySettingActivity.class,
                    RingtoneWeaActivity.class, AboutWeaActivity.class, AccountAndDataWeaActivity.class};
            for (int i = 0; i < labels.length; i++) {
                rowOf(rows, labels[i]).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // Each intent is consumed when read, so each pass checks only the activity started
                // by its own click.
                assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
            }
            // signed in, the last row offers to log out
            rowOf(rows, app.getString(R.string.logout)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The logout row shows a framework AlertDialog instead of starting an activity.
            assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
            controller.pause().stop().destroy();
        } finally {
            SessionManager.setToken(null);
        }
    }

    @Test
    public void aReplyOfTheDeskIsMarkedOnTheFeedbackRowUntilTheConversationIsOpened() throws Exception {
        SessionManager.setToken("tk-reply");
        FeedbackState.setWaitingFeedback(true); // a message was sent and waits for its answer
        // The reply time is one second in the past; the messagetime handler returns it as
        // response_time, and the messagelist handler returns one entry a minute earlier (replied -
        // 60000) and one at exactly that time.
        long replied = System.currentTimeMillis() - 1000;
        server.register("/api/v1/feedback/messagetime", (request, s) ->
                JsonParser.parseString("{\"response_time\":" + replied + "}"));
        server.register("/api/v1/feedback/messagelist", (request, s) -> JsonParser.parseString("["
                + "{\"id\":1,\"type\":1,\"msg_type\":1,\"content\":\"The widget stays blank\",\"time\":" + (replied - 60000) + "},"
                + "{\"id\":2,\"type\":2,\"msg_type\":1,\"content\":\"Fixed in the next version\",\"time\":" + replied + "}]"));
        try {
            ActivityController<MineSettingWeaActivity> controller = Robolectric.buildActivity(MineSettingWeaActivity.class,
                    new Intent(app, MineSettingWeaActivity.class)).setup();
            MineSettingWeaActivity settings = controller.get();
            RecyclerView rows = settings.findViewById(R.id.setting_list);
            String mark = app.getString(R.string.feedback_new_reply);
            // The row is marked only after the server's reply arrives, so the test waits on the
            // condition and then repeats it as an assertion.
            awaitMain(() -> hasText(rowOf(rows, app.getString(R.string.setting_feedback)), mark));
            assertTrue(hasText(rowOf(rows, app.getString(R.string.setting_feedback)), mark));

            rowOf(rows, app.getString(R.string.setting_feedback)).performClick();
            // The intent the row started is used to build the feedback activity, so it gets the
            // same extras the app passed.
            ActivityController<FeedbackWeaActivity> opened = Robolectric.buildActivity(FeedbackWeaActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup();
            FeedbackWeaActivity feedback = opened.get();
            RecyclerView conversation = feedback.findViewById(R.id.feedback_content);
            // Messages arrive after the list first lays out, so each pass measures and lays it out
            // again to attach the newly bound rows before searching.
            awaitMain(() -> {
                conversation.measure(0, 0);
                conversation.layout(0, 0, 1080, 4000);
                return hasText(conversation, "Fixed in the next version");
            });
            assertTrue(hasText(conversation, "Fixed in the next version"));
            assertTrue(hasText(conversation, "The widget stays blank"));
            // The settings activity is still alive behind the conversation, and its feedback row
            // loses the mark once the conversation has been opened.
            awaitMain(() -> !hasText(rowOf(rows, app.getString(R.string.setting_feedback)), mark));
            assertFalse(hasText(rowOf(rows, app.getString(R.string.setting_feedback)), mark));
            assertFalse(FeedbackState.isNewFeedback());
            opened.pause().stop().destroy();
            controller.pause().stop().destroy();
        } finally {
            // The token is cleared even when an assertion fails.
            SessionManager.setToken(null);
            FeedbackState.setWaitingFeedback(true);
        }
    }

    @Test
    public void aRingtoneChosenFromItsRowIsShownThereAndRingsTheReminders() throws Exception {
        // An earlier ringtone is saved first, so the row text and the alarm's data source can only
        // match the picked one if the pick replaced it.
        SettingPrefs.saveRingtone(new AlarmRingtone("Old bell", "content://media/internal/audio/media/9", false));
        // Every data source given to a MediaPlayer gets a 1000 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<MineSettingWeaActivity> controller = Robolectric.buildActivity(MineSettingWeaActivity.class,
                new Intent(app, MineSettingWeaActivity.class)).setup();
        RecyclerView rows = controller.get().findViewById(R.id.setting_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        rowOf(rows, app.getString(R.string.setting_remind_ring)).performClick();
        // The picker is built from the intent the settings row started.
        RingtoneWeaActivity picker = Robolectric.buildActivity(RingtoneWeaActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        awaitMain(() -> { // the tabs come once the ring type is asked off the main thread
            RecyclerView rings = picker.findViewById(R.id.remind_tab_recycler);
            if (rings == null) return false;
            rings.measure(0, 0);
            rings.layout(0, 0, 1080, 1920);
            return rings.getChildCount() > 0;
        });
        // The click goes to the item layout inside the row rather than to the row view itself.
        rowOf((RecyclerView) picker.findViewById(R.id.remind_tab_recycler), "little star").findViewById(R.id.ringtone_item_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm menu item saves the selection; the idle then runs what it posted.
        shadowOf(picker).clickMenuItem(R.id.remind_add_confirm);
        shadowOf(Looper.getMainLooper()).idle();

        // The settings list is laid out again so its rebound ringtone row is attached before it is
        // searched.
        rows.layout(0, 0, 1080, 4000);
        assertTrue(hasText(rowOf(rows, app.getString(R.string.setting_remind_ring)), "little star"));
        // a reminder that rings plays it
        Event event = new Event().setTitle("Standup").setEventType(0).setStartTime(Calendar.getInstance().getTime());
        event.setEndTime(null);
        assertTrue(EventStore.saveEvent(event));
        // The alarm screen is started directly with the event's id, without waiting for an alarm
        // to fire.
        Intent ring = new Intent("com.belletro.weathercal.action.REMIND_ALARM").setClass(app, RemindAlarmWeaActivity.class)
                .putExtra("eventId", event.getId());
        RemindAlarmWeaActivity ringing = Robolectric.buildActivity(RemindAlarmWeaActivity.class, ring).setup().get();
        // The private mediaPlayer field of the alarm screen is read by reflection, and its data
        // source is compared with the URI of the ringtone now stored in SettingPrefs.
        MediaPlayer player = ReflectionHelpers.getField(ringing, "mediaPlayer");
        assertEquals(DataSource.toDataSource(app, Uri.parse(SettingPrefs.getAlarmRingtone(app).getUri())),
                shadowOf(player).getDataSource());
        assertEquals("little star", SettingPrefs.getAlarmRingtone(app).getName());
        controller.pause().stop().destroy();
    }

    /**
     * Scans only the attached children of the list and returns the first whose view tree holds the
     * exact label; otherwise it throws an AssertionError naming the label, so a missing row fails
     * the test with a readable message.
     */
    private static View rowOf(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), label)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Exact whole-text match through contentEquals on the TextView's CharSequence, searched
     * depth-first through ViewGroups; "little star" does not match a view showing "little star
     * (default)".
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sunday is the starting week start, so tapping its checkbox must not toggle it off.
     */
    @Test
    public void aTapOnTheWeekStartAlreadyChosenKeepsItChecked() {
        ActivityController<MineSettingWeaActivity> controller = Robolectric.buildActivity(MineSettingWeaActivity.class,
                new Intent(app, MineSettingWeaActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = controller.get().findViewById(R.id.setting_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);

        rowOf(rows, app.getString(R.string.week_start_settings)).performClick();
        RecyclerView days = ShadowDialog.getLatestDialog().findViewById(R.id.custom_remind_list);
        days.measure(0, 0);
        days.layout(0, 0, 1080, 1000);
        String sunday = app.getResources().getStringArray(R.array.week_start)[0];
        rowOf(days, sunday).findViewById(R.id.remind_checkbox).performClick();
        // The list is laid out again after the tap so the rows rebound with the new state are the
        // ones checked.
        days.measure(0, 0);
        days.layout(0, 0, 1080, 1000);
        assertTrue(isChecked(rowOf(days, sunday)));
        controller.pause().stop().destroy();
    }

    /**
     * Returns true if any CompoundButton anywhere in the tree is checked, so a row with several
     * buttons passes when any one of them is checked.
     */
    private static boolean isChecked(View view) {
        if (view instanceof CompoundButton && ((CompoundButton) view).isChecked()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (isChecked(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
