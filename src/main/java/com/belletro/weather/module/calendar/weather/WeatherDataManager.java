/*
 * Keeps the latest weather data in static fields shared by the whole process, so every instance
 * and caller sees the same values. setWeatherDetail stores the detail, works out a sun time from
 * its astro block and hands the daily block to setDailyWeather, which indexes each day's weather
 * text by its date string. getWeatherText turns a calendar day into a "yyyy-MM-dd" key and looks
 * it up in that index. clear() drops only the daily data and the index; the detail, sun time and
 * city name stay. Only the callback and moon index belong to an instance.
 */
package com.belletro.weather.module.calendar.weather;

import android.text.TextUtils;

import com.belletro.weather.module.calendar.month.MCalendar;
import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weather.util.DateUtil;
import com.belletro.weathercal.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WeatherDataManager {
    private static String cityName = null;
    private static WeatherDetailDTO weatherDetail;
    private static WeatherDetailDTO.DailyDTO dailyWeather = null;
    /**
     * Keys are date strings exactly as the daily data delivers them; lookups use "yyyy-MM-dd", so
     * a day matches only when the data uses that format.
     */
    private static Map<String, String> weatherByDate = null;
    private static int sunTime;

    WeatherCallback callback;

    private int moonIconIndex = -1;

    public WeatherDataManager() {
    }

    /**
     * Returns "" when the calendar, daily data or index is missing or empty; for a date with no
     * entry, HashMap.get returns null instead.
     */
    public static String getWeatherText(MCalendar mCalendar) {
        String weatherText = "";
        if (mCalendar != null && dailyWeather != null && weatherByDate != null && weatherByDate.size() > 0) {
            int year = mCalendar.getYear();
            // MCalendar months are 1-based and Calendar.MONTH is 0-based, so month 3 becomes 2
            // before it is set.
            int month = mCalendar.getMonth() - 1;
            int day = mCalendar.getDay();

            // The instance keeps the current time of day, but only the date part reaches the
            // formatted key.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            String format = DateUtil.formatCalendar(c, "yyyy-MM-dd");
            weatherText = weatherByDate.get(format);
        }
        return weatherText;
    }

    /**
     * Replaces the index on every call: null or empty data leaves an empty map, which makes
     * getWeatherText return "". Entries with an empty date are skipped, and for a repeated date
     * the last value wins.
     */
    public static void setDailyWeather(WeatherDetailDTO.DailyDTO daily) {
        WeatherDataManager.dailyWeather = daily;
        weatherByDate = new HashMap<>();
        if (daily != null && daily.weathercon != null && daily.weathercon.size() > 0) {
            for (WeatherDetailDTO.DailyDTO.WeatherconDTOX weatherconDTOX : daily.weathercon) {
                String date = weatherconDTOX.date;
                String value = weatherconDTOX.value;
                if (!TextUtils.isEmpty(date)) {
                    weatherByDate.put(date, value);
                }
            }
        }
    }

    /**
     * A null detail is stored but leaves the sun time and daily index from the previous call
     * unchanged; a detail without astro sets the sun time to 0.
     */
    public static void setWeatherDetail(WeatherDetailDTO weatherDetail) {
        WeatherDataManager.weatherDetail = weatherDetail;
        if (WeatherDataManager.weatherDetail != null) {
            setSunTime(WeatherDataManager.weatherDetail.astro == null ? 0 : WeatherUtils.calculateSunTime(WeatherDataManager.weatherDetail.astro.sunrise, WeatherDataManager.weatherDetail.astro.sunset));
            setDailyWeather(WeatherDataManager.weatherDetail.daily);
        }
    }

    public static void clear() {
        dailyWeather = null;
        if (weatherByDate != null) {
            weatherByDate.clear();
            weatherByDate = null;
        }
    }

    public static int getSunTime() {
        return sunTime;
    }

    private static void setSunTime(int sunTime) {
        WeatherDataManager.sunTime = sunTime;
    }

    public static void setCityName(String cityName) {
        WeatherDataManager.cityName = cityName;
    }

    public void setCallback(WeatherCallback callback) {
        this.callback = callback;
    }

    /**
     * Indexes 0 and 2 to 7 map to the drawable with the same number; 1 and any other value,
     * including -1 and 8, fall back to ic_moon_1.
     */
    public static int getMoonIconRes(int index) {
        int res = R.drawable.ic_moon_1;
        switch (index) {
            case 0:
                res = R.drawable.ic_moon_0;
                break;
            case 2:
                res = R.drawable.ic_moon_2;
                break;
            case 3:
                res = R.drawable.ic_moon_3;
                break;
            case 4:
                res = R.drawable.ic_moon_4;
                break;
            case 5:
                res = R.drawable.ic_moon_5;
                break;
            case 6:
                res = R.drawable.ic_moon_6;
                break;
            case 7:
                res = R.drawable.ic_moon_7;
                break;
            default:
                break;
        }
        return res;
    }

    public interface WeatherCallback {
    }
}
