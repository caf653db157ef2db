/*
 * Two tests check how the fortune profile is entered and used. The first opens the almanac through
 * a plain host activity and taps its fortune entry. It fills the settings rows and saves, then
 * checks that the page shows the values the server's DailyFate endpoint gives for the same
 * profile. The second stores a profile, edits the name and cancels, then checks that the stored
 * name survives. AlmanacUtils keeps the profile in a static `fortuneInfo` field that outlives each
 * test instance, so it is cleared before the first test runs and after every test.
 */
package com.belletro.weather.module.calendar.almanac;

import static com.belletro.weathercal.Views.withText;
import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belletro.weather.server.ServerRule;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.widget.row.SettingView;
import com.belletro.weathercal.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The almanac page asks for the fortune profile; the profile is saved once it has a name, a gender
 * and a birthday (the birthday picker opens on today and keeps its month; the birth time is the one its
 * picker shows), and the page then shows the server's fortune for it.
 */
@RunWith(RobolectricTestRunner.class)
public class FortuneInfoSettingsTest {
    /**
     * The test calls this server's DailyFate endpoint itself, with the profile it saved, to learn
     * which score and description the page must show.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Sets the static `fortuneInfo` field to null by reflection (a static field takes a null
     * target). A profile cached by one test would otherwise still be there in the next, and the
     * almanac would skip asking for one.
     */
    @After
    public void forgetProfile() throws Exception {
        java.lang.reflect.Field cached = AlmanacUtils.class.getDeclaredField("fortuneInfo");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @Test
    public void theAlmanacAsksForTheProfileAndShowsItsFortune() throws Exception {
        // Clearing the cache at the start as well means the page opens with no profile, which the
        // `fortune_score` check below relies on.
        forgetProfile();
        // Robolectric does not start activities itself, so `start` runs against a host activity
        // and the intent it records is then built as the real almanac screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WeaAlmanacActivity.start(host, "2024-3-5");
        WeaAlmanacActivity almanac = Robolectric.buildActivity(WeaAlmanacActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The page fills its list asynchronously, so this polls until the fetch entry has been
        // bound.
        awaitMain(() -> almanac.findViewById(R.id.fetch_fortune) != null);
        assertNull(almanac.findViewById(R.id.fortune_score));

        almanac.findViewById(R.id.fetch_fortune).performClick();
        // The request intent is kept so that `receiveResult` can later hand the settings result
        // back to the almanac under the same request.
        ShadowActivity.IntentForResult asked = shadowOf(almanac).getNextStartedActivityForResult();
        assertEquals(FortuneInfoSettings.class.getName(), asked.intent.getComponent().getClassName());
        ActivityController<FortuneInfoSettings> screen = Robolectric.buildActivity(FortuneInfoSettings.class, asked.intent).setup();
        FortuneInfoSettings settings = screen.get();
        settings.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving an empty form must be refused: even after the main looper runs its queued tasks,
        // the screen is still open.
        assertFalse(settings.isFinishing());

        // As this test uses them, adapter position 1 is the name row, 2 gender, 3 birthday and 4
        // birth time.
        SettingView rows = settings.findViewById(R.id.setting_list);
        ((TextView) withClass(rows.findViewHolderForAdapterPosition(1).itemView, android.widget.EditText.class)).setText("李雷");
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The option with the female label is tapped, and the saved gender is later checked as 0.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.user_female))
                .performClick();
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The birthday dialog is confirmed without turning it, so the saved birthday must be the
        // date it opened on, which is today.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // the birth time as its picker shows it
        rows.findViewHolderForAdapterPosition(4).itemView.performClick();
        ViewGroup time = ShadowDialog.getLatestDialog().findViewById(R.id.data_time_wheel);
        // Worked example: wheels at items 9 and 5 give "09:05", the form that the saved
        // `timeOfBirth` must equal.
        String birthTime = String.format("%02d:%02d",
                ((com.belletro.weather.widget.picker.WheelView) time.getChildAt(0)).getCurrentItem(),
                ((com.belletro.weather.widget.picker.WheelView) time.getChildAt(1)).getCurrentItem());
        ShadowDialog.getLatestDialog().findViewById(R.id.time_confirm_button).performClick();
        settings.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The settings screen must have written the profile to Prefs under the key "fortune_info".
        FortuneInfo saved = (FortuneInfo) Prefs.getObject("fortune_info");
        // The date is zero-padded (yyyy-MM-dd), unlike the unpadded yyyy-M-d date the almanac was
        // started with.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("李雷", saved.name);
        assertEquals(0, saved.gender);
        assertEquals(today, saved.birthday);
        assertEquals(birthTime, saved.timeOfBirth);
        screen.pause().stop().destroy();

        // Delivers RESULT_OK to the almanac as if the settings screen had returned, which should
        // make the page load the fortune.
        shadowOf(almanac).receiveResult(asked.intent, Activity.RESULT_OK, null);
        JsonObject fate;
        // The query uses the same parameters: the name is UTF-8 URL-encoded, and the colon in the
        // time becomes a dash, so "09:05" is sent as "09-05".
        try (InputStream in = new URL(server.url() + "/almanac/DailyFate?birthday=" + today + "&name="
                + URLEncoder.encode("李雷", "UTF-8") + "&gender=0&time=" + birthTime.replace(":", "-")).openStream()) {
            fate = JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject().getAsJsonObject("data");
        }
        awaitMain(() -> almanac.findViewById(R.id.fortune_score) != null
                && ((TextView) almanac.findViewById(R.id.fortune_score)).length() > 0);
        assertEquals(fate.get("score").getAsString(), ((TextView) almanac.findViewById(R.id.fortune_score)).getText().toString());
        assertEquals(fate.get("desc").getAsString(), ((TextView) almanac.findViewById(R.id.fortune_desc)).getText().toString());

        // saving the profile again keeps one fortune card
        almanac.findViewById(R.id.fetch_fortune).performClick();
        asked = shadowOf(almanac).getNextStartedActivityForResult();
        // The second settings screen opens on the saved profile, so a bare save is accepted this
        // time.
        screen = Robolectric.buildActivity(FortuneInfoSettings.class, asked.intent).setup();
        screen.get().findViewById(R.id.save).performClick();
        screen.pause().stop().destroy();
        ((TextView) almanac.findViewById(R.id.fortune_score)).setText("");
        shadowOf(almanac).receiveResult(asked.intent, Activity.RESULT_OK, null);
        awaitMain(() -> ((TextView) almanac.findViewById(R.id.fortune_score)).length() > 0);
        // Only the list's attached children are counted. Exactly one of them holding a score view
        // shows that the second result did not add a second card.
        android.support.v7.widget.RecyclerView list = almanac.findViewById(R.id.recycler_view);
        int cards = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            cards += list.getChildAt(i).findViewById(R.id.fortune_score) != null ? 1 : 0;
        }
        assertEquals(1, cards);
    }

    @Test
    public void cancellingTheSettingsKeepsTheSavedProfile() throws Exception {
        FortuneInfo profile = new FortuneInfo();
        profile.name = "韩梅梅";
        profile.gender = 0;
        profile.birthday = "1990-05-07";
        AlmanacUtils.saveFortuneInfo(profile);
        // This screen is built with no intent and no caller, only to show that cancelling does not
        // write.
        ActivityController<FortuneInfoSettings> screen = Robolectric.buildActivity(FortuneInfoSettings.class).setup();
        SettingView rows = screen.get().findViewById(R.id.setting_list);
        ((TextView) withClass(rows.findViewHolderForAdapterPosition(1).itemView, android.widget.EditText.class)).setText("李雷");
        screen.get().findViewById(R.id.cancel).performClick();
        screen.pause().stop().destroy();

        // The profile read back still carries the stored name, not the edited one.
        assertEquals("韩梅梅", AlmanacUtils.getFortuneInfo().name);
    }

    /**
     * Depth-first search that returns the first view, in child order, that is an instance of
     * `type`, or null if there is none.
     */
    private static View withClass(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withClass(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
