/*
 * Parses and compares "HH:mm" clock times within a single day, and wraps lookups on App's
 * resources. parseTime is the base: isStartBeforeEnd, parseTimeRange, getTimeRangeStatus and
 * getMinutesBetween all build on it. None of them handle ranges that cross midnight, because an
 * end earlier than the start is rejected.
 */
package com.belletro.weather.module.calendar.weather.home;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.belletro.weather.App;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class WeatherTimeUtils {

  /**
   * Formats the current time as 24-hour "HH:mm", the same shape parseTime reads.
   */
  public static String currentTimeText() {
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
    return sdf.format(System.currentTimeMillis());
  }


  /**
   * Returns 0 for an invalid range or current time, 1 before the start, 2 within the range (both
   * ends inclusive) and 3 after the end. Example: for 08:00 to 20:00 it gives 2 at 20:00 and 3 at
   * 20:01.
   */
  public static int getTimeRangeStatus(String from, String to, String current) {
    int status = 0;
    int[] range = parseTimeRange(from, to);
    if (range == null) {
      return status;
    }

    int fromHour = range[0];
    int fromMinute = range[1];
    int toHour = range[2];
    int toMinute = range[3];

    int[] currentTime = parseTime(current);
    if (currentTime == null) {
      return status;
    }

    int currentHour = currentTime[0];
    int currentMinute = currentTime[1];


    if (currentHour < fromHour || (currentHour == fromHour && currentMinute < fromMinute)) {
      status = 1;
    } else if (currentHour > toHour || (currentHour == toHour && currentMinute > toMinute)) {
      status = 3;
    } else {
      status = 2;
    }

    return status;
  }

  public static int[] parseTimeRange(String from, String to) {
    int[] range = null;
    if (!isStartBeforeEnd(from, to)) {
      return range;
    }

    int[] fromTime = parseTime(from);
    int[] toTime = parseTime(to);

    range = new int[]{fromTime[0], fromTime[1], toTime[0], toTime[1]};
    return range;
  }

  /**
   * Returns {hour, minute} or null. More than one colon, a non-number, an hour outside 0 to 23 or
   * a minute outside 0 to 59 all give null. "12:" splits to one part, so times[1] throws and the
   * catch returns null. Example: "08:30" gives {8, 30}.
   */
  public static int[] parseTime(String time) {
    int[] result = null;
    if (TextUtils.isEmpty(time) || !time.contains(":")) {
      return result;
    }

    String[] times = time.split(":");
    if (times.length > 2) {
      return result;
    }

    int hour;
    int minute;

    try {
      hour = Integer.parseInt(times[0]);
      minute = Integer.parseInt(times[1]);
      if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
        return result;
      }
    } catch (Exception e) {
      return result;
    }

    result = new int[]{hour, minute};

    return result;
  }

  /**
   * True only when the start is strictly earlier than the end. Equal times, an earlier end or an
   * unparsable value give false.
   */
  public static boolean isStartBeforeEnd(String from, String to) {
    boolean result = false;
    int[] fromTime = parseTime(from);
    if (fromTime == null) {
      return false;
    }

    int[] toTime = parseTime(to);
    if (toTime == null) {
      return result;
    }

    int fromHour = fromTime[0];
    int fromMinute = fromTime[1];

    int toHour = toTime[0];
    int toMinute = toTime[1];


    if (fromHour > toHour) {
      return result;
    } else if (fromHour == toHour && fromMinute >= toMinute) {
      return result;
    }

    result = true;
    return result;
  }

  /**
   * Applies the same ordering rule as isStartBeforeEnd and returns 0 when it fails. Example: 08:15
   * to 09:05 gives (9-8)*60 + 5 - 15 = 50.
   */
  public static int getMinutesBetween(String from, String to) {
    int minutes = 0;

    int[] fromTime = parseTime(from);
    if (fromTime == null) {
      return minutes;
    }

    int[] toTime = parseTime(to);
    if (toTime == null) {
      return minutes;
    }

    int fromHour = fromTime[0];
    int fromMinute = fromTime[1];

    int toHour = toTime[0];
    int toMinute = toTime[1];

    if (fromHour > toHour) {
      return minutes;
    } else if (fromHour == toHour && fromMinute >= toMinute) {
      return minutes;
    }

    minutes = (toHour - fromHour)*60 + toMinute - fromMinute;
    return minutes;
  }

  public static boolean isTimeRangeValid(String from, String to) {
    return isStartBeforeEnd(from, to);
  }

  public static float getDimension(int resId) {
    return App.instance.getResources().getDimension(resId);
  }

  public static int getColor(int resId) {
    return App.instance.getResources().getColor(resId);
  }

  /**
   * Scales the color's existing alpha by fraction and keeps its RGB. Example: opaque alpha 255
   * with fraction 0.5 gives round(127.5) = 128.
   */
  public static @ColorInt
  int withAlpha(@ColorInt int color, float fraction) {
    return Color.argb(Math.round(fraction * Color.alpha(color)), Color.red(color),
        Color.green(color), Color.blue(color));
  }

  public static String getString(int resId) {
    return App.instance.getResources().getString(resId);
  }

  public static String getString(@StringRes int resId, Object... formatArgs) {
    return App.instance.getResources().getString(resId, formatArgs);
  }

  public static String[] getStringArray(int resId) {
    return App.instance.getResources().getStringArray(resId);
  }


  @SuppressLint("ObsoleteSdkInt")
  public static ColorStateList getColorStateList(@ColorRes int resId) {
    // Below API 23 it uses the Resources overload; from 23 on it uses Context.getColorStateList,
    // which resolves the list against the app context's theme.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? App.instance.getResources().getColorStateList(resId) : App.instance.getColorStateList(resId);
  }
}
