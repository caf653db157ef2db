/*
 * A Robolectric test walks from the settings list into the survey reminder screen and picks a time
 * in the dialog. It checks what reaches SettingPrefs and the AlarmManager shadow, then switches
 * the reminder off. rowOf finds rows by their label rather than by position: it lays out a
 * RecyclerView and returns the first child whose view subtree contains a TextView with that text,
 * searched depth-first by hasText.
 */
package com.belletro.weather.module.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belletro.weather.module.event.DailySurveyReceiver;
import com.belletro.weather.module.mine.MineSettingWeaActivity;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.widget.picker.WheelView;
import com.belletro.weathercal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * The survey reminder, opened from the settings list: a picked time is stored and the reminder
 * alarm set for it; switching the reminder off cancels the alarm and hides the time row.
 */
@RunWith(RobolectricTestRunner.class)
public class DailySurveySettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * rowOf returns null when no attached child matches. A row laid out beyond the 1920-pixel
     * height is not a child, so it is never found.
     */
    private static View rowOf(RecyclerView list, String label) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), label)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares against any CharSequence, so a TextView holding styled or spanned
        // text still matches a plain String label.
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

    @Test
    public void aPickedTimeIsStoredAndTheAlarmSetThenSwitchedOff() {
        MineSettingWeaActivity settings = Robolectric.buildActivity(MineSettingWeaActivity.class,
                new Intent(app, MineSettingWeaActivity.class)).setup().get();
        // This runs whatever the settings screen posted during setup before its list is searched
        // for the reminder row.
        shadowOf(Looper.getMainLooper()).idle();
        rowOf(settings.findViewById(R.id.setting_list), app.getString(R.string.daily_test_remind)).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(DailySurveySettingActivity.class.getName(), opened.getComponent().getClassName());
        DailySurveySettingActivity screen = Robolectric.buildActivity(DailySurveySettingActivity.class, opened).setup().get();
        RecyclerView rows = screen.findViewById(R.id.setting_list);

        // on by default, at 19:00; the time row opens the picker
        rowOf(rows, app.getString(R.string.daily_test_time)).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.le_hour)).setCurrentItem(7);
        picker.findViewById(R.id.time_confirm_button).performClick();

        assertEquals("7:0", SettingPrefs.getShowDailyTestTime());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(DailySurveyReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Only the hour and minute of the trigger are checked, so the assertion holds whether the
        // alarm lands today or tomorrow.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // With the reminder on, the list has two rows: the switch and the time.
        // notifyDataSetChanged rebinds them so the time row shows the newly picked value.
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.getAdapter().notifyDataSetChanged();
        assertFalse(rowOf(rows, "07:00") == null);

        // Clicking the same reminder row again turns it off. The pref reads false, no alarm of any
        // kind is left scheduled, and the time row disappears, leaving one row.
        rowOf(rows, app.getString(R.string.daily_test_remind)).performClick();
        assertFalse(SettingPrefs.isShowDailyTest());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
