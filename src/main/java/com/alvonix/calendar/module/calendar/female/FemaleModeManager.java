package com.alvonix.calendar.module.calendar.female;

import com.alvonix.calendar.module.mode.ModeCallback;
import com.belletro.weather.util.Prefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

/**
 * The female (period) mode: its settings are done once FemaleSetting saved them, and the cycle's
 * coming days (period start and end, ovulation) follow from the last period, the period length
 * and the cycle length kept there.
 */
public class FemaleModeManager {
    public static final String KEY_SETTING_DONE = "menstrual_setting_over";

    public static final int PERIOD_START = 0;
    public static final int PERIOD_END = 1;
    public static final int OVULATION = 2;

    /** Days from the ovulation to the next period. */
    private static final int LUTEAL_DAYS = 14;

    /** One coming day of the cycle. */
    public static class CycleDay {
        public final Calendar date;
        public final int kind;

        CycleDay(Calendar date, int kind) {
            this.date = date;
            this.kind = kind;
        }
    }

    /**
     * Marks the settings done (off the main thread), then tells the callback on the main thread that
     * the mode can be shown.
     */
    public static void prepare(final ModeCallback callback) {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                Prefs.put(KEY_SETTING_DONE, true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() throws Exception {
                callback.onModeReady();
            }
        });
    }

    /** The cycle days from the start of `from` for `days` days, in date order. */
    public static List<CycleDay> upcoming(Calendar from, int days) {
        Calendar first = startOfDay(from.getTimeInMillis());
        Calendar end = (Calendar) first.clone();
        end.add(Calendar.DAY_OF_MONTH, days);
        int period = Prefs.getInt("menstrual_period", 5);
        int circle = Prefs.getInt("menstrual_circle", 28);
        Calendar start = startOfDay(Prefs.getLong("menstrual_time", System.currentTimeMillis()));
        // back to the last cycle that may still reach into the range, then forward cycle by cycle
        while (start.after(first)) {
            start.add(Calendar.DAY_OF_MONTH, -circle);
        }
        List<CycleDay> result = new ArrayList<>();
        while (start.before(end)) {
            addInRange(result, start, 0, PERIOD_START, first, end);
            addInRange(result, start, period - 1, PERIOD_END, first, end);
            addInRange(result, start, circle - LUTEAL_DAYS, OVULATION, first, end);
            start.add(Calendar.DAY_OF_MONTH, circle);
        }
        Collections.sort(result, new Comparator<CycleDay>() {
            @Override
            public int compare(CycleDay a, CycleDay b) {
                return a.date.compareTo(b.date);
            }
        });
        return result;
    }

    private static void addInRange(List<CycleDay> result, Calendar cycleStart, int offset, int kind, Calendar first, Calendar end) {
        Calendar day = (Calendar) cycleStart.clone();
        day.add(Calendar.DAY_OF_MONTH, offset);
        if (!day.before(first) && day.before(end)) {
            result.add(new CycleDay(day, kind));
        }
    }

    private static Calendar startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
