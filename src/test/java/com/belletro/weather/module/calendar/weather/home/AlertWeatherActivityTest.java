package com.belletro.weather.module.calendar.weather.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.belletro.weathercal.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An alert's detail page: the tapped alert of the list is shown; a bad index closes the page. */
@RunWith(RobolectricTestRunner.class)
public class AlertWeatherActivityTest {

    private static WeatherDetailDTO.AlertDTO alerts() {
        WeatherDetailDTO.AlertDTO info = new WeatherDetailDTO.AlertDTO();
        info.content = new ArrayList<>();
        String[][] rows = {{"1201", "大雾蓝色预警", "能见度小于500米"}, {"0703", "高温橙色预警", "最高气温将升至37℃以上"}};
        for (String[] row : rows) {
            WeatherDetailDTO.AlertDTO.ContentBean alert = new WeatherDetailDTO.AlertDTO.ContentBean();
            alert.setCode(row[0]);
            alert.setTitle(row[1]);
            alert.setDescription(row[2]);
            alert.setPubtimestamp(1765000000L);
            info.content.add(alert);
        }
        return info;
    }

    @Test
    public void showsTheTappedAlert() {
        Intent intent = new Intent().putExtra("index", 1).putExtra("alertInfo", alerts());
        AlertWeatherActivity activity = Robolectric.buildActivity(AlertWeatherActivity.class, intent).setup().get();
        assertEquals("高温橙色预警", ((TextView) activity.findViewById(R.id.weather_alert_title)).getText().toString());
        assertEquals("最高气温将升至37℃以上", ((TextView) activity.findViewById(R.id.weather_alert_detail)).getText().toString());

        AlertWeatherActivity wrong = Robolectric.buildActivity(AlertWeatherActivity.class,
                new Intent().putExtra("index", 2).putExtra("alertInfo", alerts())).setup().get();
        assertTrue(wrong.isFinishing());
    }
}
