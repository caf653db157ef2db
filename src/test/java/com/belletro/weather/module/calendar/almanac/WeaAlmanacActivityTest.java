package com.belletro.weather.module.calendar.almanac;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belletro.weather.provider.CalendarUris;
import com.belletro.weathercal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The almanac page shows a day kept in the almanacday table without asking the server. */
@RunWith(RobolectricTestRunner.class)
public class WeaAlmanacActivityTest {

    @Test
    public void aStoredDayIsShown() throws Exception {
        AlmanacDay day = new AlmanacDay();
        day.date = "2024-3-5";
        day.lunar_m = "正月";
        day.lunar_d = "廿五";
        day.almanac_yi = "祭祀 出行";
        day.almanac_ji = "动土";
        day.almanac_bz = "甲辰 丙寅 乙亥";
        day.week = "星期二";
        ContentValues values = new ContentValues();
        day.onAddToDatabase(values);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarUris.almanacDayUri, values);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeaAlmanacActivity.class);
        intent.putExtra("date", "2024-3-5");
        WeaAlmanacActivity activity = Robolectric.buildActivity(WeaAlmanacActivity.class, intent).setup().get();
        TextView title = null;
        for (int i = 0; i < 100 && title == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            title = (TextView) activity.findViewById(R.id.title);
        }

        assertEquals("正月廿五", title.getText().toString());
        assertEquals("祭祀 出行", ((TextView) activity.findViewById(R.id.text_should)).getText().toString());
        assertEquals("动土", ((TextView) activity.findViewById(R.id.text_forbid)).getText().toString());
    }
}
