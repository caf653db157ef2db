package com.belletro.weather.module.calendar.weather.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The weather notification switches: a row stands for one stored switch and a tap flips it. */
@RunWith(RobolectricTestRunner.class)
public class NotifySettingWeatherActivityTest {

    @Test
    public void tappingARowFlipsItsSwitch() {
        NotifySettingWeatherActivity activity = Robolectric.buildActivity(NotifySettingWeatherActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.setting_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(3, rows.getAdapter().getItemCount());

        // morning and evening notices are off until switched on
        assertFalse(Prefs.getBoolean("key_morning_and_night_weather_notifications_switch", false));
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(Prefs.getBoolean("key_morning_and_night_weather_notifications_switch", false));

        // extreme alerts are on until switched off
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertFalse(Prefs.getBoolean("key_extreme_weather_alerts_switch", true));
    }
}
