/*
 * Shows one city's daily forecast as swipeable pages, one per day. initData reads the intent
 * extras into fields, then hands the daily forecast and day flag to EverydayWeatherAdapter on a
 * ViewPager. Each page's fragment reads its data back from this activity through getDailyWeather
 * and getHumidityEntity. Every page change updates the adapter's current position and the title.
 */
package com.belletro.weather.module.calendar.weather.fifteenday;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.calendar.weather.WeatherUtils;
import com.belletro.weather.module.calendar.weather.home.HumidityEntity;
import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weathercal.R;
import com.letv.shared.app.LeTopWidget;

/**
 * The daily forecast of one city, a page a day, opened on the day tapped on the weather tab.
 * Extras: index (the day), city_name, day_time (1 by day), humidity_entity (the city's life
 * indexes) and daily_weather_entity (the daily forecast).
 */
public class EverydayWeatherWeaActivity extends VActivity {
    private WeatherDetailDTO.DailyDTO dailyWeather;
    private HumidityEntity humidityEntity;
    private int dayTime;
    private String cityName;
    private LeTopWidget actionBar;
    private ViewPager pager;
    private EverydayWeatherAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.everyday_weather_activity;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Defaults to page 0; the index is applied below only when the adapter has a page for it.
        int index = getIntent().getIntExtra("index", 0);
        cityName = getIntent().getStringExtra("city_name");
        dayTime = getIntent().getIntExtra("day_time", 1);
        humidityEntity = (HumidityEntity) getIntent().getSerializableExtra("humidity_entity");
        dailyWeather = getIntent().getParcelableExtra("daily_weather_entity");

        actionBar = (LeTopWidget) findViewById(R.id.everyday_weather_actionbar);
        actionBar.getLeftLogo().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pager = (ViewPager) findViewById(R.id.everyday_weather_pager);
        adapter = new EverydayWeatherAdapter(getSupportFragmentManager(), dailyWeather, dayTime);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.setCurrentPosition(position);
                updateTitle(position);
            }
        });
        // A negative or too-large index is ignored, and the pager stays on its first page.
        if (index >= 0 && index < adapter.getCount()) {
            pager.setCurrentItem(index, false);
        }
        // Sets the position and title for the opening page directly, because no page selection is
        // reported when the pager is already on that page (for example with index 0).
        adapter.setCurrentPosition(pager.getCurrentItem());
        updateTitle(pager.getCurrentItem());
    }

    /**
     * Title: the city, then the page's day ("today", a weekday ...).
     */
    private void updateTitle(int position) {
        String title = cityName == null ? "" : cityName;
        // position indexes weathercon directly; with three entries, position 2 gets a day text and
        // position 3 shows the city alone.
        if (dailyWeather != null && dailyWeather.weathercon != null && position < dailyWeather.weathercon.size()) {
            title = title + " " + WeatherUtils.getDayText(position, dailyWeather.weathercon.get(position).date, true);
        }
        // trim drops the leading space left when there is no city name, or the trailing one when
        // no day text was added.
        ActionBarStyler.setTitle(actionBar, title.trim());
    }

    /**
     * Fragments call this in onViewCreated, so it depends on initData having set the field before
     * the pager builds its pages.
     */
    public WeatherDetailDTO.DailyDTO getDailyWeather() {
        return dailyWeather;
    }

    public HumidityEntity getHumidityEntity() {
        return humidityEntity;
    }
}
