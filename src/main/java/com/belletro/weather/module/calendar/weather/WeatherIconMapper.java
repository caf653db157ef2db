/*
 * Turns the server's weather code text into a number, sorts numbers into kinds with getKind, and
 * gives one icon per kind. Only clear and cloudy have night icons. WeatherUtils also switches on
 * getKind to choose backgrounds. Any code that getKind does not list, CODE_UNKNOWN among them,
 * becomes KIND_UNKNOWN and gets the unknown icon.
 */
package com.belletro.weather.module.calendar.weather;

import android.text.TextUtils;

import com.belletro.weathercal.R;

/**
 * Maps the server's weather codes ("00" clear, "01" cloudy, "02" overcast, "07" light rain ...
 * "53" haze, "99" unknown) to the weather icons.
 */
public class WeatherIconMapper {
    public static final int CODE_UNKNOWN = 99;

    /**
     * The code as a number; text that is no code gives CODE_UNKNOWN.
     */
    public static int getWeatherCode(String weathercon) {
        // Null and empty text both give CODE_UNKNOWN instead of reaching parseInt.
        if (TextUtils.isEmpty(weathercon)) {
            return CODE_UNKNOWN;
        }
        try {
            // trim lets " 07" parse as 7, and the leading zero does no harm. Text like "7a" throws
            // and gives CODE_UNKNOWN. A signed value such as "-1" parses, then maps to the unknown
            // kind.
            return Integer.parseInt(weathercon.trim());
        } catch (NumberFormatException e) {
            return CODE_UNKNOWN;
        }
    }

    /**
     * Example: code 1 at night gives KIND_CLOUDY and the cloudy night icon, while code 2 gives the
     * overcast icon by day or night.
     */
    public static int getIcon(int code, boolean isDaytime) {
        switch (getKind(code)) {
            case KIND_CLEAR:
                return isDaytime ? R.drawable.weather_icon_sunny : R.drawable.weather_icon_sunny_night;
            case KIND_CLOUDY:
                return isDaytime ? R.drawable.weather_icon_cloudy : R.drawable.weather_icon_cloudy_night;
            case KIND_OVERCAST:
                return R.drawable.weather_icon_overcast;
            case KIND_RAIN:
                return R.drawable.weather_icon_rain;
            case KIND_THUNDER:
                return R.drawable.weather_icon_thunder;
            case KIND_SLEET:
                return R.drawable.weather_icon_sleet;
            case KIND_SNOW:
                return R.drawable.weather_icon_snow;
            case KIND_FOG:
                return R.drawable.weather_icon_fog;
            case KIND_HAZE:
                return R.drawable.weather_icon_haze;
            case KIND_SAND:
                return R.drawable.weather_icon_sand;
            default:
                return R.drawable.weather_icon_unknown;
        }
    }

    /**
     * The icon of the month view's day cells (always the daytime one).
     */
    public static int getSmallIcon(int code) {
        // isDaytime is always true here, so cells never show the night variants.
        return getIcon(code, true);
    }

    /**
     * Package-private so that WeatherUtils, in the same package, can switch on these kinds.
     * KIND_UNKNOWN is never named in a case and is reached only through default.
     */
    static final int KIND_UNKNOWN = 0;
    static final int KIND_CLEAR = 1;
    static final int KIND_CLOUDY = 2;
    static final int KIND_OVERCAST = 3;
    static final int KIND_RAIN = 4;
    static final int KIND_THUNDER = 5;
    static final int KIND_SLEET = 6;
    static final int KIND_SNOW = 7;
    static final int KIND_FOG = 8;
    static final int KIND_HAZE = 9;
    static final int KIND_SAND = 10;

    static int getKind(int code) {
        // The rain, snow, fog, haze and sand codes are not contiguous ranges. For example, 18 is
        // fog and 20 is sand, while 19 and 21 are rain.
        switch (code) {
            case 0:
                return KIND_CLEAR;
            case 1:
                return KIND_CLOUDY;
            case 2:
                return KIND_OVERCAST;
            case 3:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 19:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                return KIND_RAIN;
            case 4:
            case 5:
                return KIND_THUNDER;
            case 6:
                return KIND_SLEET;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 26:
            case 27:
            case 28:
                return KIND_SNOW;
            case 18:
            case 32:
            case 49:
            case 57:
            case 58:
                return KIND_FOG;
            case 53:
            case 54:
            case 55:
            case 56:
                return KIND_HAZE;
            case 20:
            case 29:
            case 30:
            case 31:
                return KIND_SAND;
            // Any unlisted number lands here, for example 33, or 99 from a failed parse.
            default:
                return KIND_UNKNOWN;
        }
    }
}
