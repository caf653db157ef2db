package com.eldeno.clock.starclock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.eldeno.clock.starclock.R;
import com.belletro.weather.util.Prefs;
import com.eldeno.clock.starclock.models.Alarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The star clock's alarm list and alarm editing, opened as the remind tab and the list open them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theAlarmListShowsTheStoredAlarms() {
        Alarm alarm = new Alarm();
        alarm.setHour(7);
        alarm.setMinute(30);
        alarm.setDay_of_week(31);
        alarm.setEnable(true);
        alarm.setRemark("Swim");
        assertTrue(alarm.save());

        try (ActivityController<AlarmListActivity> controller =
                     Robolectric.buildActivity(AlarmListActivity.class, new Intent(context, AlarmListActivity.class)).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = controller.get().findViewById(R.id.alarm_list);
            assertTrue(list.getAdapter().getItemCount() >= 1);
        }
    }

    @Test
    public void savingANewAlarmStoresAndSchedulesIt() {
        int before = LitePal.count(Alarm.class);
        try (ActivityController<AlarmSettingEdit> controller =
                     Robolectric.buildActivity(AlarmSettingEdit.class, new Intent(context, AlarmSettingEdit.class)).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            AlarmSettingEditFragment fragment = (AlarmSettingEditFragment)
                    controller.get().getSupportFragmentManager().findFragmentById(R.id.detailContainer);
            assertNotNull(fragment);
            fragment.saveAlarm();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + 1, LitePal.count(Alarm.class));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertNotNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void theRingingScreenShowsTheAlarmAndSetsItsShutDown() {
        Alarm alarm = new Alarm();
        alarm.setHour(6);
        alarm.setMinute(0);
        alarm.setEnable(true);
        alarm.setRemark("Train");
        assertTrue(alarm.save());

        Intent ringing = new Intent(context, KeyguardAlertActivity.class).putExtra("alarm_id", alarm.getId());
        try (ActivityController<KeyguardAlertActivity> controller = Robolectric.buildActivity(KeyguardAlertActivity.class, ringing).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView label = controller.get().findViewById(R.id.keyguard_alert_label);
            assertEquals("Train", label.getText().toString());
            ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
            assertNotNull(alarms.getNextScheduledAlarm());
        }
    }

    @Test
    public void theClockSettingsKeepTheRisingVolume() {
        try (ActivityController<MainSettingActivity> controller = Robolectric.buildActivity(MainSettingActivity.class,
                new Intent(context, MainSettingActivity.class)).setup()) {
            CompoundButton rising = controller.get().findViewById(R.id.volume_increase_switcher);
            rising.setChecked(true);
            rising.performClick();
            assertEquals(rising.isChecked(), Prefs.getBoolean("volume_increase", !rising.isChecked()));
        }
    }
}
