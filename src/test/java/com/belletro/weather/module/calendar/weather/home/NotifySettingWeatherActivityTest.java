package com.belletro.weather.module.calendar.weather.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.belletro.weather.module.mine.MineSettingWeaActivity;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The weather notification switches, opened from the settings list: a row stands for one stored
 * switch and a tap flips it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifySettingWeatherActivityTest {

    @Test
    public void tappingARowFlipsItsSwitch() {
        // opened from the settings list of the discovery tab
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        MineSettingWeaActivity settings = Robolectric.buildActivity(MineSettingWeaActivity.class,
                new android.content.Intent(app, MineSettingWeaActivity.class)).setup().get();
        RecyclerView list = settings.findViewById(R.id.setting_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), app.getString(R.string.weather_notify_remind))) {
                list.getChildAt(i).performClick();
            }
        }
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity();
        NotifySettingWeatherActivity activity = Robolectric.buildActivity(NotifySettingWeatherActivity.class, opened).setup().get();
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

    private static boolean hasText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
