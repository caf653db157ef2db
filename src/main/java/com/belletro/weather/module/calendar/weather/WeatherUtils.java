package com.belletro.weather.module.calendar.weather;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.belletro.weather.App;
import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weather.module.calendar.weather.home.WeatherTimeUtils;
import com.belletro.weathercal.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Weather helpers: day or night from sunrise and sunset, icons and backgrounds for weather codes,
 * AQI levels and colours, alert colours and icons, and the day and hour labels of the forecasts.
 */
public class WeatherUtils {
    /**
     * Cached weather older than this is fetched again.
     */
    public static final long WEATHER_VALID_MILLIS = 60 * 60 * 1000L;

    /**
     * 1 while the current time lies between sunrise and sunset ("HH:mm"), else 0. Missing or bad
     * times count as daytime.
     */
    public static int getDayFlag(WeatherDetailDTO.AstroDTO.AstroTimeDTO sunrise,
                                 WeatherDetailDTO.AstroDTO.AstroTimeDTO sunset) {
        if (sunrise == null || sunset == null) {
            return 1;
        }
        int status = WeatherTimeUtils.getTimeRangeStatus(sunrise.time, sunset.time,
                WeatherTimeUtils.currentTimeText());
        return status == 1 || status == 3 ? 0 : 1;
    }

    public static int getDayTime(WeatherDetailDTO.AstroDTO.AstroTimeDTO sunrise,
                                 WeatherDetailDTO.AstroDTO.AstroTimeDTO sunset) {
        return getDayFlag(sunrise, sunset);
    }

    public static int getDayNightType(WeatherDetailDTO.AstroDTO.AstroTimeDTO sunrise,
                                      WeatherDetailDTO.AstroDTO.AstroTimeDTO sunset) {
        return getDayFlag(sunrise, sunset);
    }

    public static int getDayNightState(WeatherDetailDTO.AstroDTO.AstroTimeDTO sunrise,
                                       WeatherDetailDTO.AstroDTO.AstroTimeDTO sunset) {
        return getDayFlag(sunrise, sunset);
    }

    /**
     * Minutes of daylight, 0 when the times are missing or bad.
     */
    public static int calculateSunTime(WeatherDetailDTO.AstroDTO.AstroTimeDTO sunrise,
                                       WeatherDetailDTO.AstroDTO.AstroTimeDTO sunset) {
        if (sunrise == null || sunset == null) {
            return 0;
        }
        return WeatherTimeUtils.getMinutesBetween(sunrise.time, sunset.time);
    }

    /**
     * The full-screen background of the weather tab for a weather code.
     */
    public static int getBackgroundRes(String weathercon, int isDayTime) {
        switch (WeatherIconMapper.getKind(WeatherIconMapper.getWeatherCode(weathercon))) {
            case WeatherIconMapper.KIND_CLOUDY:
            case WeatherIconMapper.KIND_OVERCAST:
                return R.drawable.forecast_bg_cloudy;
            case WeatherIconMapper.KIND_RAIN:
            case WeatherIconMapper.KIND_THUNDER:
            case WeatherIconMapper.KIND_SLEET:
                return R.drawable.forecast_bg_rain;
            case WeatherIconMapper.KIND_SNOW:
                return R.drawable.forecast_bg_snow;
            case WeatherIconMapper.KIND_FOG:
            case WeatherIconMapper.KIND_HAZE:
                return R.drawable.forecast_bg_haze;
            case WeatherIconMapper.KIND_SAND:
                return R.drawable.forecast_bg_wind;
            default:
                return isDayTime == 0 ? R.drawable.forecast_bg_sunnny_night : R.drawable.forecast_bg_sunnny;
        }
    }

    public static Drawable getDrawable(int resId) {
        return App.instance.getResources().getDrawable(resId);
    }

    public static String getString(int resId, Object... args) {
        return App.instance.getString(resId, args);
    }

    public static int getWeatherIconRes(String weathercon, int isDaytime) {
        return WeatherIconMapper.getIcon(WeatherIconMapper.getWeatherCode(weathercon), isDaytime != 0);
    }

    public static int getWeatherIcon(String weathercon, int isDaytime) {
        return getWeatherIconRes(weathercon, isDaytime);
    }

    /**
     * An hour shows a new icon when its weather or its day/night differs from the hour before.
     */
    public static boolean isWeatherChanged(String lastValue, int lastIsDaytime, String value, int isDaytime) {
        return getWeatherIconRes(lastValue, lastIsDaytime) != getWeatherIconRes(value, isDaytime);
    }

    /**
     * AQI level 1 (good, up to 50) to 6 (severe, above 300).
     */
    public static int getAqiLevel(int aqiValue) {
        if (aqiValue <= 50) {
            return 1;
        } else if (aqiValue <= 100) {
            return 2;
        } else if (aqiValue <= 150) {
            return 3;
        } else if (aqiValue <= 200) {
            return 4;
        } else if (aqiValue <= 300) {
            return 5;
        }
        return 6;
    }

    public static int getAqiLevelBg(int level) {
        switch (level) {
            case 1:
                return R.drawable.aqi_level_bg_1;
            case 2:
                return R.drawable.aqi_level_bg_2;
            case 3:
                return R.drawable.aqi_level_bg_3;
            case 4:
                return R.drawable.aqi_level_bg_4;
            case 5:
                return R.drawable.aqi_level_bg_5;
            default:
                return R.drawable.aqi_level_bg_6;
        }
    }

    /**
     * The colour of an AQI level given as text: "1" to "6", or an AQI value above that.
     */
    public static int getAqiColor(String aqi) {
        int level = 1;
        try {
            level = Integer.parseInt(aqi.trim());
        } catch (Exception e) {
            level = 1;
        }
        if (level > 6) {
            level = getAqiLevel(level);
        }
        switch (level) {
            case 2:
                return R.color.aqi_level_2;
            case 3:
                return R.color.aqi_level_3;
            case 4:
                return R.color.aqi_level_4;
            case 5:
                return R.color.aqi_level_5;
            case 6:
                return R.color.aqi_level_6;
            default:
                return R.color.aqi_level_1;
        }
    }

    /**
     * The level of an alert code, whose last two digits are 01 blue, 02 yellow, 03 orange, 04 red.
     */
    private static int getAlertLevel(String code) {
        if (code == null || code.trim().length() < 2) {
            return 0;
        }
        code = code.trim();
        try {
            return Integer.parseInt(code.substring(code.length() - 2));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getAlertColor(String code) {
        switch (getAlertLevel(code)) {
            case 1:
                return R.color.alert_level_blue;
            case 2:
                return R.color.alert_level_yellow;
            case 3:
                return R.color.alert_level_orange;
            default:
                return R.color.alert_level_red;
        }
    }

    public static int getAlertIconRes(String code) {
        switch (getAlertLevel(code)) {
            case 1:
                return R.drawable.alert_icon_blue;
            case 2:
                return R.drawable.alert_icon_yellow;
            case 3:
                return R.drawable.alert_icon_orange;
            default:
                return R.drawable.alert_icon_red;
        }
    }

    public static int getAlertIcon(String code) {
        return getAlertIconRes(code);
    }

    /**
     * Weather whose server time (seconds or milliseconds) is over an hour old, or that has none.
     */
    public static boolean isExpired(long servertime) {
        if (servertime <= 0) {
            return true;
        }
        long millis = servertime < 100000000000L ? servertime * 1000 : servertime;
        return System.currentTimeMillis() - millis > WEATHER_VALID_MILLIS;
    }

    /**
     * Label of daily column i: 0 yesterday, 1 today, 2 tomorrow, then the weekday.
     */
    public static String getDayLabel(int i, boolean full) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, i - 1);
        return dayName(i, day, full);
    }

    /**
     * As getDayLabel, with the weekday taken from the column's date ("yyyy-MM-dd").
     */
    public static String getDayText(int i, String date, boolean full) {
        Date parsed = parse(date, "yyyy-MM-dd");
        if (parsed == null) {
            return getDayLabel(i, full);
        }
        Calendar day = Calendar.getInstance();
        day.setTime(parsed);
        return dayName(i, day, full);
    }

    private static String dayName(int i, Calendar day, boolean full) {
        switch (i) {
            case 0:
                return App.instance.getString(R.string.weather_yesterday);
            case 1:
                return App.instance.getString(R.string.weather_today);
            case 2:
                return App.instance.getString(R.string.weather_tomorrow);
            default:
                String[] names = App.instance.getResources().getStringArray(full
                        ? R.array.weather_week_days_full : R.array.weather_week_days);
                return names[day.get(Calendar.DAY_OF_WEEK) - 1];
        }
    }

    /**
     * "MM/dd" of a "yyyy-MM-dd" date; the text as it is when it is no such date.
     */
    public static String getDateText(int i, String date) {
        Date parsed = parse(date, "yyyy-MM-dd");
        if (parsed == null) {
            return date == null ? "" : date;
        }
        return new SimpleDateFormat("MM/dd", Locale.getDefault()).format(parsed);
    }

    /**
     * Label of hourly column i: "now" first, then the hour ("HH:00") i hours from now.
     */
    public static String getHourLabel(int i) {
        if (i == 0) {
            return App.instance.getString(R.string.weather_now);
        }
        Calendar hour = Calendar.getInstance();
        hour.add(Calendar.HOUR_OF_DAY, i);
        return String.format(Locale.getDefault(), "%02d:00", hour.get(Calendar.HOUR_OF_DAY));
    }

    /**
     * As getHourLabel, with the hour taken from the column's time ("yyyy-MM-dd HH:mm[:ss]").
     */
    public static String getHourText(int i, String datetime) {
        if (i == 0 || TextUtils.isEmpty(datetime)) {
            return getHourLabel(i);
        }
        Date parsed = parse(datetime, "yyyy-MM-dd HH:mm");
        if (parsed == null) {
            return getHourLabel(i);
        }
        return new SimpleDateFormat("HH:00", Locale.getDefault()).format(parsed);
    }

    private static Date parse(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
