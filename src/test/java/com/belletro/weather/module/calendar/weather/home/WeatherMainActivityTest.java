/*
 * Checks WeatherMainActivity, the full-screen host of the weather pager, against answers built
 * here rather than fixed files. Before each test, a forecast and a life-index card are registered,
 * and their values depend on whether the county or district is 西湖, so the first city's page can be
 * told apart from the second's. The test seeds two cities, builds the activity and polls the main
 * looper until the asynchronous loads land. It then checks the page, the temperature kept on the
 * city, and the day handed to EverydayWeatherWeaActivity.
 */
package com.belletro.weather.module.calendar.weather.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belletro.weather.module.calendar.weather.data.WeatherCityManager;
import com.belletro.weather.module.calendar.weather.fifteenday.EverydayWeatherWeaActivity;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The weather tab in its full-screen host: a page a kept city, showing the weather the server gives for it;
 * a day of its trend opens the 15-day forecast.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherMainActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void startServer() throws Exception {
        // 西湖 gets 23 degrees and every other county gets 9, so the first page's "23" could only
        // come from its own request.
        server.register("/api/v2/weather/getweatherforecast", (request, s) -> forecast(request.param("province"),
                request.param("city"), request.param("county"), "西湖".equals(request.param("county")) ? 23 : 9));
        server.register("/card/GetWeatherInfo", (request, s) -> {
            JsonObject life = new JsonObject();
            JsonArray humidity = new JsonArray();
            JsonObject today = new JsonObject();
            // 西湖 gets an average of 0.63, which the page shows as "63%"; the other district gets
            // 0.4.
            today.addProperty("avg", "西湖".equals(request.param("district")) ? 0.63 : 0.4);
            today.addProperty("max", 0.8);
            today.addProperty("min", 0.4);
            humidity.add(today);
            life.add("humidity", humidity);
            JsonObject rain = new JsonObject();
            rain.addProperty("description", "未来两小时有小雨");
            life.add("precipitatio", rain);
            return life;
        });
    }

    /**
     * The three daily entries put the same day object, carrying every field any daily list reads,
     * into each of the four lists. Min is temperature - 5 and max is temperature + 2, so 23 gives
     * 18 and 25.
     */
    private static JsonObject forecast(String province, String city, String county, int temperature) {
        JsonObject weather = new JsonObject();
        weather.addProperty("province", province);
        weather.addProperty("city", city);
        weather.addProperty("county", county);
        weather.addProperty("temperature", temperature);
        // Server time is given in seconds.
        weather.addProperty("servertime", System.currentTimeMillis() / 1000);
        weather.addProperty("weathercon", "07");
        weather.addProperty("weathercondesc", "小雨");
        JsonObject wind = new JsonObject();
        wind.addProperty("Direction", "1");
        weather.add("wind", wind);
        JsonObject astro = new JsonObject();
        for (String[] time : new String[][]{{"sunrise", "06:50"}, {"sunset", "17:10"}}) {
            JsonObject t = new JsonObject();
            t.addProperty("time", time[1]);
            astro.add(time[0], t);
        }
        weather.add("astro", astro);
        JsonObject daily = new JsonObject();
        String[] lists = {"temperature", "weathercon", "wind", "aqi"};
        for (String list : lists) {
            JsonArray days = new JsonArray();
            for (int i = 0; i < 3; i++) {
                JsonObject day = new JsonObject();
                day.addProperty("date", "2026-12-1" + (5 + i));
                day.addProperty("min", temperature - 5);
                day.addProperty("max", temperature + 2);
                day.addProperty("value", "07");
                day.addProperty("desc", "小雨");
                day.addProperty("aqi", "2");
                day.addProperty("directiondesc", "北风");
                day.addProperty("scaledesc", "3级");
                days.add(day);
            }
            daily.add(list, days);
        }
        weather.add("daily", daily);
        return weather;
    }

    /**
     * Polls up to 100 times with 50 ms real sleeps, about five seconds, so background loads can
     * post back to the main looper. It returns quietly on timeout and leaves the failure to the
     * assert that follows.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsTheWeatherOfEachKeptCity() throws Exception {
        WeatherCityManager manager = WeatherCityManager.getInstance();
        // Removes from a copy, since removeCity may change the list being walked.
        for (WeatherDetailDTO city : new ArrayList<>(manager.getCityList())) {
            manager.removeCity(city);
        }
        String[][] places = {{"浙江", "杭州", "西湖"}, {"上海", "上海", "上海"}};
        for (String[] place : places) {
            WeatherDetailDTO city = new WeatherDetailDTO();
            city.province = place[0];
            city.city = place[1];
            city.county = place[2];
            manager.addCity(city);
        }
        manager.setCurrentIndex(0);

        WeatherMainActivity activity = Robolectric.buildActivity(WeatherMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.weather_view_pager);
        // One page per kept city.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("西湖", ((TextView) activity.findViewById(R.id.weather_container_title)).getText().toString());
        // no location permission, but cities are kept: no empty state
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());

        TextView temperature = activity.findViewById(R.id.weather_view_current_temp);
        waitFor(() -> "23".contentEquals(temperature.getText()));
        assertEquals("23", temperature.getText().toString());
        // the weather is kept with its city, and its scene (rain for code 07) is shown
        assertEquals(23, manager.getCityList().get(0).temperature);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weather_home_rain_animation_layout).getVisibility());
        // the city's life indexes: humidity and the coming rain
        TextView humidity = activity.findViewById(R.id.weather_humidity_txt_1);
        waitFor(() -> "63%".contentEquals(humidity.getText()));
        assertEquals("63%", humidity.getText().toString());
        assertEquals("未来两小时有小雨", ((TextView) activity.findViewById(R.id.weather_minute_des)).getText().toString());

        // a day of the trend opens the 15-day forecast on that day
        android.view.ViewGroup days = activity.findViewById(R.id.weather_daily_detail_container);
        // Day 1 is clicked. The 15-day pager must have one page per daily entry, three here, and
        // open on item 1.
        days.getChildAt(1).performClick();
        android.content.Intent daily = shadowOf(activity).getNextStartedActivity();
        assertEquals(EverydayWeatherWeaActivity.class.getName(), daily.getComponent().getClassName());
        EverydayWeatherWeaActivity forecast = Robolectric.buildActivity(EverydayWeatherWeaActivity.class, daily).setup().get();
        ViewPager forecastDays = forecast.findViewById(R.id.everyday_weather_pager);
        assertEquals(3, forecastDays.getAdapter().getCount());
        assertEquals(1, forecastDays.getCurrentItem());
    }
}
