/*
 * Opens EverydayWeatherWeaActivity on a three-day DailyDTO built in memory. The forecast travels
 * in the intent along with the tapped index, city name and day_time. The test expects one pager
 * page per day, the pager starting on the tapped index, and that day's page showing its
 * description with its min/max temperatures.
 */
package com.belletro.weather.module.calendar.weather.fifteenday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weathercal.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The daily forecast opened on the day tapped on the weather tab. */
@RunWith(RobolectricTestRunner.class)
public class EverydayWeatherWeaActivityTest {

    @Test
    public void opensOnTheTappedDay() {
        WeatherDetailDTO.DailyDTO daily = new WeatherDetailDTO.DailyDTO();
        daily.weathercon = new ArrayList<>();
        daily.temperature = new ArrayList<>();
        String[] codes = {"00", "07", "14"};
        // The weathercon and temperature lists are filled in step, so entry i of each describes
        // day i.
        for (int i = 0; i < codes.length; i++) {
            WeatherDetailDTO.DailyDTO.WeatherconDTOX con = new WeatherDetailDTO.DailyDTO.WeatherconDTOX();
            con.value = codes[i];
            con.desc = "desc" + i;
            con.date = "2026-12-1" + (5 + i);
            daily.weathercon.add(con);
            WeatherDetailDTO.DailyDTO.TemperatureDTOX temp = new WeatherDetailDTO.DailyDTO.TemperatureDTOX();
            temp.min = -2 + i;
            // Day i gets min -2 + i and max 6 + i; for day 2 that gives 0 and 8, hence the
            // expected "0/8°".
            temp.max = 6 + i;
            daily.temperature.add(temp);
        }
        // Index 2 points at the third day, whose description is "desc2".
        Intent intent = new Intent().putExtra("index", 2).putExtra("city_name", "西湖")
                .putExtra("day_time", 1).putExtra("daily_weather_entity", daily);
        EverydayWeatherWeaActivity activity = Robolectric.buildActivity(EverydayWeatherWeaActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.everyday_weather_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        boolean shown = false;
        // A ViewPager keeps only pages near the current one as children, and in no fixed order, so
        // the page is found by its description text.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView text = pager.getChildAt(i).findViewById(R.id.everyday_weather_desc);
            TextView temp = pager.getChildAt(i).findViewById(R.id.everyday_weather_temp);
            if (text != null && "desc2".contentEquals(text.getText())) {
                // Set only for the page that shows "desc2", so a missing page leaves shown false.
                shown = "0/8°".contentEquals(temp.getText());
            }
        }
        assertTrue(shown);
    }
}
