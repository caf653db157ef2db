/*
 * Builds one page of the daily forecast from a day position and the host's day flag. newInstance
 * puts both in the fragment's arguments. Once the view exists, onViewCreated takes the forecast
 * and life indexes from the host activity. bindDay fills each forecast section from the list entry
 * at that position. bindLifeIndexes reads one entry earlier, because those lists start at today
 * (position 1). A missing list or entry skips only its own section, through item.
 */
package com.belletro.weather.module.calendar.weather.fifteenday;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belletro.weather.module.calendar.weather.WeatherUtils;
import com.belletro.weather.module.calendar.weather.home.HumidityEntity;
import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weathercal.R;

import java.util.List;

/**
 * One day of the daily forecast: weather, temperatures, wind, AQI, ultraviolet, sunrise and
 * sunset, and the life indexes the city has for that day. The data comes from the host
 * EverydayWeatherWeaActivity; displayMode is the host's day flag (1 by day), used for today's
 * icon.
 */
public class EverydayWeatherWeaFragment extends Fragment {
    private static final String KEY_POSITION = "position";
    private static final String KEY_DISPLAY_MODE = "display_mode";

    /**
     * The values live in the arguments rather than fields, so they are still there when the system
     * recreates the fragment.
     */
    public static EverydayWeatherWeaFragment newInstance(int position, int displayMode) {
        EverydayWeatherWeaFragment fragment = new EverydayWeatherWeaFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        args.putInt(KEY_DISPLAY_MODE, displayMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.everyday_weather_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside that activity nothing is bound, and the views keep their inflated state.
        if (!(getActivity() instanceof EverydayWeatherWeaActivity)) {
            return;
        }
        EverydayWeatherWeaActivity host = (EverydayWeatherWeaActivity) getActivity();
        int position = getArguments().getInt(KEY_POSITION);
        // A missing flag counts as 1, the day value.
        int displayMode = getArguments().getInt(KEY_DISPLAY_MODE, 1);
        bindDay(view, host.getDailyWeather(), position, displayMode);
        bindLifeIndexes(view, host.getHumidityEntity(), position);
    }

    private void bindDay(View view, WeatherDetailDTO.DailyDTO daily, int position, int displayMode) {
        if (daily == null) {
            return;
        }
        // Each section is looked up on its own, so a short or null list leaves only that section's
        // views untouched.
        WeatherDetailDTO.DailyDTO.WeatherconDTOX weathercon = item(daily.weathercon, position);
        if (weathercon != null) {
            setText(view, R.id.everyday_weather_date, WeatherUtils.getDayText(position, weathercon.date, true)
                    + "  " + WeatherUtils.getDateText(position, weathercon.date));
            // Only today (column 1) may show the night icon.
            int isDay = position == 1 ? displayMode : 1;
            ((ImageView) view.findViewById(R.id.everyday_weather_icon))
                    .setImageResource(WeatherUtils.getWeatherIconRes(weathercon.value, isDay));
            setText(view, R.id.everyday_weather_desc, weathercon.desc);
        }
        WeatherDetailDTO.DailyDTO.TemperatureDTOX temperature = item(daily.temperature, position);
        if (temperature != null) {
            // Shown as min/max followed by the unit string, e.g. 12/20 and the unit.
            setText(view, R.id.everyday_weather_temp, temperature.min + "/" + temperature.max + getString(R.string.wendu));
        }
        WeatherDetailDTO.DailyDTO.WindDTOX wind = item(daily.wind, position);
        if (wind != null) {
            setText(view, R.id.everyday_weather_wind, join(wind.directiondesc, wind.scaledesc));
        }
        WeatherDetailDTO.DailyDTO.AqiDTO aqi = item(daily.aqi, position);
        if (aqi != null) {
            TextView aqiText = (TextView) view.findViewById(R.id.everyday_weather_aqi);
            aqiText.setText(join(aqi.value, aqi.desc));
            // The colour comes from the numeric aqi field, while the text shows value and desc.
            aqiText.setTextColor(getResources().getColor(WeatherUtils.getAqiColor(aqi.aqi)));
        }
        WeatherDetailDTO.DailyDTO.UltravioletDTO ultraviolet = item(daily.ultraviolet, position);
        if (ultraviolet != null) {
            setText(view, R.id.everyday_weather_ultraviolet, join(ultraviolet.value, ultraviolet.desc));
        }
        WeatherDetailDTO.DailyDTO.AstroDTOX astro = item(daily.astro, position);
        // The line is written only when both sunrise and sunset are present.
        if (astro != null && astro.sunrise != null && astro.sunset != null) {
            setText(view, R.id.everyday_weather_sun, getString(R.string.everyday_weather_sun_time,
                    astro.sunrise.time, astro.sunset.time));
        }
    }

    /**
     * The city's life indexes are for today (column 1) on; each index list holds one entry a day.
     */
    private void bindLifeIndexes(View view, HumidityEntity entity, int position) {
        LinearLayout container = (LinearLayout) view.findViewById(R.id.everyday_weather_life_container);
        // Shifts to the life-index lists: position 1 reads entry 0 and position 3 reads entry 2.
        // Position 0 gives -1 and hides the whole block.
        int day = position - 1;
        if (entity == null || day < 0) {
            container.setVisibility(View.GONE);
            return;
        }
        HumidityEntity.HumidityBean humidity = item(entity.getHumidity(), day);
        if (humidity != null) {
            // avg is a fraction; the cast truncates, so 0.636 becomes 63%.
            addLifeRow(container, getString(R.string.everyday_weather_humidity), (int) (humidity.getAvg() * 100) + "%", null);
        }
        addLifeRow(container, getString(R.string.comfort_level), item(entity.getComfort(), day));
        addLifeRow(container, getString(R.string.cold_zhishu), item(entity.getColdRisk(), day));
        addLifeRow(container, getString(R.string.car_washing_zhishu), item(entity.getCarWashing(), day));
        addLifeRow(container, getString(R.string.dressing_zhishu), item(entity.getDressing(), day));
        addLifeRow(container, getString(R.string.ultraviolet_zhishu), item(entity.getUltraviolet(), day));
        // Hidden when no index had an entry for this day.
        container.setVisibility(container.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds nothing when the index has no entry for the day.
     */
    private void addLifeRow(LinearLayout container, String title, HumidityEntity.LifeIndexBean bean) {
        if (bean != null) {
            addLifeRow(container, title, bean.getDesc(), bean.getContent());
        }
    }

    private void addLifeRow(LinearLayout container, String title, String desc, String content) {
        View row = LayoutInflater.from(container.getContext()).inflate(R.layout.everyday_weather_life_item, container, false);
        ((TextView) row.findViewById(R.id.life_layout_item_title)).setText(title + "    " + (desc == null ? "" : desc));
        TextView contentText = (TextView) row.findViewById(R.id.life_layout_item_content);
        // Rows without advice text show only the title line.
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(content);
        }
        container.addView(row);
    }

    /**
     * Returns null instead of throwing for a null list or an index out of range.
     */
    private static <T> T item(List<T> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /**
     * Drops null halves and the spare space: ("NE", null) gives "NE", and two nulls give "".
     */
    private static String join(String first, String second) {
        return ((first == null ? "" : first) + " " + (second == null ? "" : second)).trim();
    }

    private static void setText(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }
}
