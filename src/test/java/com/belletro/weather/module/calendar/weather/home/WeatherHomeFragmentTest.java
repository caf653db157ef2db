/*
 * Drives the weather tab of WeatherActivity under Robolectric against the local HTTP server from
 * ServerRule, and checks each widget on a city page against the JSON that the same server returns
 * for the same query. openWeatherTab seeds the WeatherCityManager singleton with cities, builds
 * the activity and switches to the weather tab. closeHome tears the activity down and empties the
 * manager after each test, because the singleton outlives a single test. serverData fetches the
 * expected values directly from the server. runMain and swipeToNextCity step the paused main
 * looper so that pager scrolls and scene animations advance, and shown reports which scene layout
 * is visible.
 */
package com.belletro.weather.module.calendar.weather.home;

import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.module.calendar.weather.data.WeatherCityManager;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * One city's page on the weather tab, from the stand-in server's forecast: the hourly trend and its
 * details, the AQI and humidity gauges, the life indexes, the daily trend, the alerts (a tap opens the alert's page), and the scene
 * the weather type picks, also after a swipe or an added city.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherHomeFragmentTest {
    /**
     * Serves the app's requests during each test; register lets a test set the JSON that one path
     * answers.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Kept so that closeHome can take the activity through its teardown; it stays null in tests
     * that never open the home screen.
     */
    private org.robolectric.android.controller.ActivityController<WeatherActivity> home;

    @After
    public void closeHome() {
        // the home screen leaves no EventBus subscriber behind
        if (home != null) {
            // Pause, stop and destroy is the lifecycle order the activity expects before it is
            // discarded. Nulling the field keeps a later call from tearing it down twice.
            home.pause().stop().destroy();
            home = null;
        }
        // Runs even when no activity was built, so a test that failed during setup still leaves
        // the singleton's city list empty.
        forgetCities();
    }

    /**
     * Drops the listener first so that removals do not call back into a page that is gone. It then
     * walks a copy of the list, because removeCity may change the list it would be iterating.
     */
    private void forgetCities() {
        WeatherCityManager.getInstance().setCityListener(null);
        for (WeatherDetailDTO city : new ArrayList<>(WeatherCityManager.getInstance().getCityList())) {
            WeatherCityManager.getInstance().removeCity(city);
        }
    }

    /**
     * Each place is {province, city, county}, added in order, and index 0 is made current so the
     * first place's page is the one shown. READ_PHONE_STATE is granted before setup so the
     * activity starts without asking for it. Idling the main looper after the tab click runs the
     * posted work, so the page is laid out before this returns.
     */
    private WeatherActivity openWeatherTab(String[]... places) {
        // Starts from an empty list so that cities left by another test cannot shift the indexes.
        forgetCities();
        WeatherCityManager manager = WeatherCityManager.getInstance();
        for (String[] place : places) {
            WeatherDetailDTO city = new WeatherDetailDTO();
            city.province = place[0];
            city.city = place[1];
            city.county = place[2];
            manager.addCity(city);
        }
        manager.setCurrentIndex(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        home = Robolectric.buildActivity(WeatherActivity.class).setup();
        WeatherActivity main = home.get();
        main.findViewById(R.id.main_alpha_tab_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The stand-in server's answer to GET path?name=value&... (the same place the app asks for). */
    private JsonObject serverData(String path, String... params) throws Exception {
        // Params come in name/value pairs: '?' goes before the first pair and '&' before the rest,
        // and values are URL-encoded so the Chinese place names survive. For example, ("/p", "a",
        // "1", "b", "2") asks for /p?a=1&b=2. An odd count throws at params[i + 1].
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            query.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        try (InputStream in = new URL(server.url() + path + query).openStream()) {
            // Only the "data" object of the response is returned, which is the part the page
            // shows.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("data");
        }
    }

    /**
     * Throws ClassCastException when the id is not a TextView, and NullPointerException when the
     * view does not hold that id.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theCityPageShowsTheForecastsHoursGaugesAndAlerts() throws Exception {
        WeatherActivity main = openWeatherTab(new String[]{"浙江", "杭州", "西湖"});
        TextView temperature = main.findViewById(R.id.weather_view_current_temp);
        // The forecast is filled in asynchronously, so the current temperature being non-empty
        // marks the page as loaded before any value is compared.
        awaitMain(() -> temperature.getText().length() > 0);
        JsonObject weather = serverData("/api/v2/weather/getweatherforecast", "province", "浙江", "city", "杭州", "county", "西湖");
        assertEquals(weather.get("temperature").getAsString(), temperature.getText().toString());

        // the hourly trend: the dialog over the first hour, its hours, and the details a tap opens
        JsonObject hourly = weather.getAsJsonObject("hourly");
        // Searched from the window's decor view, so the dialog temperature is found wherever it
        // sits in the hierarchy.
        assertEquals(hourly.getAsJsonArray("temperature").get(0).getAsJsonObject().get("value").getAsString(),
                text(main.getWindow().getDecorView(), R.id.hourly_weather_dialog_temp));
        ViewGroup hours = main.findViewById(R.id.hourly_weather_time_container);
        ViewGroup details = main.findViewById(R.id.hourly_weather_detail_container);
        // The hourly details stay hidden until detail_hourly_weather is clicked.
        assertEquals(View.GONE, details.getVisibility());
        main.findViewById(R.id.detail_hourly_weather).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        // Checks only as many hours as there are views, starting at the second one. The label is
        // characters 11 to 12 of the datetime plus ":00", so a datetime with "14" in the hour
        // position reads "14:00".
        for (int i = 1; i < hours.getChildCount(); i++) {
            assertEquals(hourly.getAsJsonArray("temperature").get(i).getAsJsonObject().get("datetime").getAsString().substring(11, 13) + ":00",
                    ((TextView) hours.getChildAt(i)).getText().toString());
            JsonObject condition = hourly.getAsJsonArray("weathercon").get(i).getAsJsonObject();
            assertEquals(condition.get("desc").getAsString(), text(details.getChildAt(i), R.id.hourly_weather_detail_con));
            JsonObject wind = hourly.getAsJsonArray("wind").get(i).getAsJsonObject();
            assertEquals(wind.get("directiondesc").getAsString(), text(details.getChildAt(i), R.id.hourly_weather_detail_wind));
            assertEquals(hourly.getAsJsonArray("aqi").get(i).getAsJsonObject().get("desc").getAsString(),
                    text(details.getChildAt(i), R.id.hourly_weather_detail_aqi));
        }

        // the humidity gauge; the AQI gauge turns to the city's value once scrolled into view
        JsonObject card = serverData("/card/GetWeatherInfo", "countiy", "中国", "province", "浙江", "cityName", "杭州", "district", "西湖");
        // Humidity comes as a fraction and is scaled to a whole percent by truncation: 0.63 * 100
        // gives 63 once cast to int, and 63 is the progress the arc must reach.
        int humidity = (int) (card.getAsJsonArray("humidity").get(0).getAsJsonObject().get("avg").getAsDouble() * 100);
        // The gauge's progress may be set after the page loads, so it is polled until it matches
        // rather than read once.
        awaitMain(() -> ((ArcWeatherProgressBar) main.findViewById(R.id.weather_arc_view)).getProgress() == humidity);
        assertEquals(humidity, ((ArcWeatherProgressBar) main.findViewById(R.id.weather_arc_view)).getProgress());
        // the life indexes, each with its level and advice
        String[] indexes = {"dressing", "ultraviolet"};
        int[] rows = {R.id.weather_life_dressing_layout, R.id.weather_life_ultraviolet_layout};
        int[] titles = {R.string.dressing_zhishu, R.string.ultraviolet_zhishu};
        for (int i = 0; i < indexes.length; i++) {
            JsonObject level = card.getAsJsonArray(indexes[i]).get(0).getAsJsonObject();
            View row = main.findViewById(rows[i]);
            // The row title is the index's string resource, four spaces, then the level's desc.
            assertEquals(main.getString(titles[i]) + "    " + level.get("desc").getAsString(), text(row, R.id.life_layout_item_title));
            assertEquals(level.get("content").getAsString(), text(row, R.id.life_layout_item_content));
        }

        // the daily trend: each day's weather and temperatures
        JsonObject daily = weather.getAsJsonObject("daily");
        ViewGroup days = main.findViewById(R.id.weather_daily_detail_container);
        // Walks the day views that exist and matches day i to element i of each daily list.
        for (int i = 0; i < days.getChildCount(); i++) {
            JsonObject temperatures = daily.getAsJsonArray("temperature").get(i).getAsJsonObject();
            assertEquals(daily.getAsJsonArray("weathercon").get(i).getAsJsonObject().get("desc").getAsString(),
                    text(days.getChildAt(i), R.id.daily_weather_detail_con));
            // The temperature text is min, "/", max, then the R.string.wendu suffix.
            assertEquals(temperatures.get("min").getAsString() + "/" + temperatures.get("max").getAsString()
                    + main.getString(R.string.wendu), text(days.getChildAt(i), R.id.daily_weather_detail_min_max_txt));
        }

        ScrollView page = main.findViewById(R.id.weather_home_scrollview);
        AqiView aqi = main.findViewById(R.id.weather_aqi_view);
        // Scrolling until the AQI view's bottom is in view, then sending an ACTION_UP (downTime,
        // eventTime, action, x, y, metaState), lets the scroll view react to the end of a scroll.
        // Three seconds of looper time then let its delayed updates run.
        page.scrollTo(0, aqi.getBottom());
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(weather.get("aqivalue").getAsString(), text(aqi, R.id.weather_aqi_value));
        assertEquals(weather.get("aqidesc").getAsString(), text(aqi, R.id.weather_aqi_desc));

        // the alerts, latest first; a tap opens the tapped one's page
        JsonArray alerts = weather.getAsJsonObject("alert").getAsJsonArray("content");
        ViewGroup slots = main.findViewById(R.id.weather_view_alert_container);
        // The slot checks below assume exactly two alerts, with a third slot left hidden.
        assertEquals(2, alerts.size());
        for (int i = 0; i < 2; i++) {
            // Slot i shows alert 1 - i, so slot 0 holds the server's second alert and slot 1 the
            // first.
            assertEquals(alerts.get(1 - i).getAsJsonObject().get("shorttitle").getAsString(),
                    text(slots.getChildAt(i), R.id.weather_view_alert_detail_text));
        }
        assertEquals(View.GONE, slots.getChildAt(2).getVisibility());
        // Slot 0 holds alert 1, so the started page must show alert 1's title and description.
        slots.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        View alert = Robolectric.buildActivity(AlertWeatherActivity.class, opened).setup().get().getWindow().getDecorView();
        assertEquals(alerts.get(1).getAsJsonObject().get("title").getAsString(), text(alert, R.id.weather_alert_title));
        assertEquals(alerts.get(1).getAsJsonObject().get("description").getAsString(), text(alert, R.id.weather_alert_detail));
        assertTrue(text(alert, R.id.weather_alert_time).contains(" 05:40:00"));
        // an index past the alerts closes the page
        assertTrue(Robolectric.buildActivity(AlertWeatherActivity.class, opened.putExtra("index", alerts.size())).setup().get()
                .isFinishing());
    }

    /**
     * Registering the trimmed forecast before the tab opens makes the app's first request get it.
     */
    @Test
    public void aForecastWithoutSunTimesShowsThePageAndADayOpens() throws Exception {
        // a forecast may come without astro (sunrise and sunset), as the emptiness check allows
        JsonObject weather = serverData("/api/v2/weather/getweatherforecast", "province", "浙江", "city", "杭州", "county", "西湖");
        weather.remove("astro");
        server.register("/api/v2/weather/getweatherforecast", (r, s) -> weather);
        WeatherActivity main = openWeatherTab(new String[]{"浙江", "杭州", "西湖"});
        TextView temperature = main.findViewById(R.id.weather_view_current_temp);
        awaitMain(() -> temperature.getText().length() > 0);
        assertEquals(weather.get("temperature").getAsString(), temperature.getText().toString());
        ViewGroup days = main.findViewById(R.id.weather_daily_detail_container);
        assertEquals(weather.getAsJsonObject("daily").getAsJsonArray("weathercon").get(1).getAsJsonObject().get("desc").getAsString(),
                text(days.getChildAt(1), R.id.daily_weather_detail_con));
        // the day's page opens as by day (1)
        days.getChildAt(1).performClick();
        // The extra carries the clicked child's index. The -1 default tells a missing extra apart
        // from day 0.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("day_time", -1));
    }

    /**
     * findViewById may return null when a scene layout is absent, which counts as not shown.
     */
    private static boolean shown(WeatherActivity main, int scene) {
        View view = main.findViewById(scene);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Three cities in order are expected to show snow, haze and wind. Each swipe must also hide
     * the scene of the page it leaves.
     */
    @Test
    public void theWeatherTypePicksTheScene() throws Exception {
        WeatherActivity main = openWeatherTab(new String[]{"黑龙江", "大兴安岭", "漠河"}, new String[]{"河北", "石家庄", "石家庄"},
                new String[]{"甘肃", "酒泉", "敦煌"});
        awaitMain(() -> shown(main, R.id.weather_home_snow_animation_layout));
        assertTrue(shown(main, R.id.weather_home_snow_animation_layout));

        ViewPager pager = main.findViewById(R.id.weather_view_pager);
        int[] scenes = {R.id.weather_home_haze_animation_layout, R.id.weather_home_wind_animation_layout};
        // Tracks the scene of the page just left, so each swipe can check that it went to GONE.
        int last = R.id.weather_home_snow_animation_layout;
        for (int scene : scenes) {
            swipeToNextCity(pager);
            awaitMain(() -> shown(main, scene));
            assertTrue(shown(main, scene));
            assertEquals(View.GONE, main.findViewById(last).getVisibility());
            last = scene;
        }
    }

    /** Runs the main looper's messages due in the next millis of its clock, each followed by then; 5000 at most (bounded: a scene
     *  that never stops is not waited for). */
    private static void runMain(long millis, Runnable then) {
        // The end time is fixed once from the clock at entry. A zero next-task time means the
        // queue is empty, which ends the loop early, and tasks due after the end stay queued.
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        for (int i = 0; i < 5000 && !looper.getNextScheduledTaskTime().isZero()
                && looper.getNextScheduledTaskTime().toMillis() <= end; i++) {
            looper.runOneTask();
            then.run();
        }
    }

    /** A swipe to the next city and a second of its settling scroll. */
    private static void swipeToNextCity(ViewPager pager) {
        // A negative offset drags the content left, toward the next page. Calling computeScroll
        // after each task lets the pager's scroller advance while the looper runs.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        runMain(1000, pager::computeScroll);
    }

    @Test
    public void aSwipeFromTheWindSceneEndsItsLoop() throws Exception {
        WeatherActivity main = openWeatherTab(new String[]{"甘肃", "酒泉", "敦煌"}, new String[]{"河北", "石家庄", "石家庄"});
        awaitMain(() -> shown(main, R.id.weather_home_wind_animation_layout));
        swipeToNextCity(main.findViewById(R.id.weather_view_pager));
        // Gives the settling scroll and the old page's scene time to finish before the new scene
        // is awaited.
        runMain(2000, () -> { });
        // the next city's forecast comes from another thread once its page shows
        awaitMain(() -> shown(main, R.id.weather_home_haze_animation_layout));
        assertTrue(shown(main, R.id.weather_home_haze_animation_layout));
        // no wind frame is played any more (its restarts kept the hidden trees playing for ever, filling the memory)
        ShadowLog.clear();
        runMain(1000, () -> { });
        assertEquals(0, ShadowLog.getLogsForTag("FrameAnim").size());
    }

    @Test
    public void aCityAddedWhileAScenePlaysShowsItsScene() throws Exception {
        WeatherActivity main = openWeatherTab(new String[]{"黑龙江", "大兴安岭", "漠河"});
        awaitMain(() -> shown(main, R.id.weather_home_snow_animation_layout));
        WeatherDetailDTO city = new WeatherDetailDTO();
        city.province = "河北";
        city.city = "石家庄";
        city.county = "石家庄";
        // as the add screen adds it
        WeatherCityManager.getInstance().addCity(city);
        // Calls the listener that the home screen registered; it would be null, and this would
        // throw, if the page had not set one.
        WeatherCityManager.getInstance().getCityListener().onCityAdded(false);
        awaitMain(() -> shown(main, R.id.weather_home_haze_animation_layout));
        assertTrue(shown(main, R.id.weather_home_haze_animation_layout));
        assertEquals(View.GONE, main.findViewById(R.id.weather_home_snow_animation_layout).getVisibility());
    }

    @Test
    public void theEmptyViewsButtonAsksForARefresh() {
        EmptyView empty = new EmptyView(RuntimeEnvironment.getApplication());
        // A one-element array is used because a lambda cannot assign to a local boolean.
        boolean[] refreshed = {false};
        empty.setOnAutoRefreshListener(() -> refreshed[0] = true);
        empty.setPrimaryText("Retry");
        empty.getPrimaryBtn().performClick();
        assertTrue(refreshed[0]);
    }
}
