/*
 * Drives the female-mode settings screen under Robolectric and checks what it stores in Prefs and
 * AppSettings. The first test walks the flow in order: it picks the period length on the wheel,
 * then the cycle length on the sheet that follows, then presses the start button, and finally
 * builds a reminder view from the saved values plus a stored last-period time. The second test
 * checks that FemaleModeManager.prepare runs its callback on the main looper's thread. Both tests
 * idle the main looper in a loop capped at five seconds of wall-clock time, so posted work runs
 * without the test hanging if it never completes.
 */
package com.alvonix.calendar.module.calendar.female;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvonix.calendar.module.MainActivity;
import com.alvonix.calendar.module.setting.AppSettings;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.widget.picker.WheelView;
import com.belletro.weathercal.R;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The female mode: its period settings kept and the mode started, then the reminder view's cycle days. */
@RunWith(RobolectricTestRunner.class)
public class FemaleSettingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Searches depth-first and returns the first WheelView found, or null if there is none. The
     * test can then reach the wheel whether number_pick is the wheel itself or a layout that holds
     * it.
     */
    private static WheelView wheelIn(View view) {
        if (view instanceof WheelView) {
            return (WheelView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WheelView found = wheelIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void thePeriodSettingsAreKeptAndTheRemindersFollowThem() {
        FemaleSetting setting = Robolectric.buildActivity(FemaleSetting.class, new Intent(app, FemaleSetting.class)).setup().get();

        // The click opens the bottom sheet, and getLatestDialog returns the most recently shown
        // dialog, so it must be read right after this click.
        setting.findViewById(R.id.menstrual_period_picker).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        wheelIn(sheet.findViewById(R.id.number_pick)).setCurrentItem(4);   // 2 + 4 = 6 days
        sheet.findViewById(R.id.confirm).performClick();
        // A default of 0 makes the assertion fail if the confirm click stored nothing.
        assertEquals(6, Prefs.getInt("menstrual_period", 0));
        assertEquals("6天", ((TextView) setting.findViewById(R.id.menstrual_period_picker)).getText().toString());
        // the cycle length's sheet follows: 30 days
        wheelIn(sheet.findViewById(R.id.number_pick)).setCurrentItem(13);
        sheet.findViewById(R.id.confirm).performClick();
        assertEquals(30, Prefs.getInt("menstrual_circle", 0));

        // Runs whatever the confirm clicks posted before the start button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        setting.findViewById(R.id.start_use).performClick();
        // Finishing may be posted rather than immediate, so the looper is idled until the page
        // finishes or five seconds pass.
        long end = System.currentTimeMillis() + 5000;
        while (!setting.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Prefs.getBoolean(FemaleModeManager.KEY_SETTING_DONE, false));
        // The stored mode and the EXTRA_MODE_CHANGE extra sent to MainActivity must both be 5.
        assertEquals(5, AppSettings.getMode());
        Intent home = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(5, home.getIntExtra(MainActivity.EXTRA_MODE_CHANGE, 0));

        // a period that started 29 days ago starts again tomorrow (cycle of 30 days)
        Calendar last = Calendar.getInstance();
        // The time is written straight to Prefs after the settings screen has run, so the reminder
        // view built next sees it.
        last.add(Calendar.DAY_OF_MONTH, -29);
        Prefs.putLong("menstrual_time", last.getTimeInMillis());
        FemaleRemindView remind = new FemaleRemindView(setting);
        // Until a day tab is chosen, the empty layout is visible.
        assertEquals(View.VISIBLE, remind.findViewById(R.id.remind_time_empty_layout).getVisibility());
        remind.findViewById(R.id.remind_time_tomorrow_layout).performClick();
        RecyclerView days = remind.findViewById(R.id.remind_recyclerview);
        // The tomorrow tab holds one entry for the coming period day. Its underline shows, while
        // today's underline is INVISIBLE rather than GONE.
        assertEquals(1, days.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, remind.findViewById(R.id.remind_time_tomorrow_line).getVisibility());
        assertEquals(View.INVISIBLE, remind.findViewById(R.id.remind_time_today_line).getVisibility());
    }

    @Test
    public void theModeIsReportedReadyOnTheMainThread() {
        AtomicReference<Thread> readyOn = new AtomicReference<>();
        // An AtomicReference is used because the callback may write from another thread while the
        // test thread reads it.
        FemaleModeManager.prepare(() -> readyOn.set(Thread.currentThread()));
        long end = System.currentTimeMillis() + 5000;
        while (readyOn.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A timeout leaves null here, which also fails the comparison.
        assertEquals(Looper.getMainLooper().getThread(), readyOn.get());
    }
}
