/*
 * Checks Alarm.getAlarmTime against calendars built by at, which clears every field first so
 * Calendar.equals is not upset by leftover seconds or milliseconds. The rules covered are a
 * weekday bitmask, the ONCE, ON_DATE, WORK_DAYS and REST_DAYS codes, and type 3 medical alarms
 * with dose lists and custom repeat kinds. One test also saves a medical alarm through LitePal and
 * lets AlarmScheduler set the next AlarmManager trigger. The dates fall in December 2026, when the
 * 18th is a Friday and the 16th a Wednesday.
 */
package com.eldeno.clock.starclock.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.eldeno.clock.starclock.alarms.AlarmScheduler;
import com.eldeno.clock.starclock.utils.RepeatDays;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** When an alarm rings next, by its repeat rule. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTimeTest {
    /**
     * The month is Calendar's zero-based constant; clear() runs before set so seconds and
     * milliseconds are zero.
     */
    private static Calendar at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar;
    }

    private static Alarm alarm(int hour, int minute, int dayOfWeek) {
        Alarm alarm = new Alarm();
        alarm.setHour(hour);
        alarm.setMinute(minute);
        alarm.setDay_of_week(dayOfWeek);
        return alarm;
    }

    @Test
    public void repeatingAlarmsRingOnTheirNextDay() {
        Calendar fridayEvening = at(2026, Calendar.DECEMBER, 18, 20, 0);
        RepeatDays workdays = new RepeatDays(0);
        workdays.setDays(true, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY);
        // Monday through Friday give 31, binary 11111, so Monday is bit 0 and Friday bit 4; 127
        // below sets all seven days.
        assertEquals(31, workdays.getValue());

        // Friday 20:00 is past 7:30, and Saturday and Sunday are not in the mask, so the next ring
        // is Monday the 21st.
        assertEquals(at(2026, Calendar.DECEMBER, 21, 7, 30), alarm(7, 30, workdays.getValue()).getAlarmTime(fridayEvening));
        assertEquals(at(2026, Calendar.DECEMBER, 19, 7, 30), alarm(7, 30, 127).getAlarmTime(fridayEvening));
        // The rest-days rule is expected to ring on Saturday the 19th; the work-days rule at 21:00
        // still falls later that Friday evening.
        assertEquals(at(2026, Calendar.DECEMBER, 19, 9, 0), alarm(9, 0, Alarm.REST_DAYS).getAlarmTime(fridayEvening));
        assertEquals(at(2026, Calendar.DECEMBER, 18, 21, 0), alarm(21, 0, Alarm.WORK_DAYS).getAlarmTime(fridayEvening));
    }

    @Test
    public void oneTimeAlarmsRingOnceAndThenHavePassed() {
        Calendar now = at(2026, Calendar.DECEMBER, 18, 20, 0);
        // 7:00 has already passed on the 18th, so a one-time alarm rings the next morning.
        assertEquals(at(2026, Calendar.DECEMBER, 19, 7, 0), alarm(7, 0, Alarm.ONCE).getAlarmTime(now));

        Alarm onDate = alarm(8, 15, Alarm.ON_DATE);
        onDate.setYears(2026);
        onDate.setMonth(Calendar.DECEMBER);
        onDate.setDays(1);
        // ON_DATE returns its stored date even when that date is already past, which is why the
        // enabled alarm counts as not enabled by time.
        assertEquals(at(2026, Calendar.DECEMBER, 1, 8, 15), onDate.getAlarmTime(now));
        onDate.setEnable(true);
        assertEquals(false, onDate.isEnableWithTime());
    }

    @Test
    public void aMedicalAlarmRingsAtItsNextDoseAndIsSetForTheOneAfter() {
        // saved at 12:08 with the doses the edit screen stores
        Alarm medical = alarm(12, 8, Alarm.ONCE);
        medical.setType(3);
        // Doses are stored as hour:minute pairs without zero padding, separated by commas.
        medical.setWorkAlarmContent("9:0,12:0,18:0,19:0,20:0");
        // At 12:08 the 12:00 dose has passed, so the next is 18:00; getTime is expected to report
        // that dose.
        assertEquals(at(2026, Calendar.DECEMBER, 18, 18, 0), medical.getAlarmTime(at(2026, Calendar.DECEMBER, 18, 12, 8)));
        assertEquals("18:00", medical.getTime());
        // At 20:00 every dose of the day has passed, so the first dose, 9:00, rings the next day.
        assertEquals(at(2026, Calendar.DECEMBER, 19, 9, 0), medical.getAlarmTime(at(2026, Calendar.DECEMBER, 18, 20, 0)));

        // answered, it is set for its next dose, which it stores
        medical.setHour(12);
        medical.setMinute(8);
        medical.setEnable(true);
        // Saving gives the alarm the id that the scheduler and the re-read below rely on.
        assertTrue(medical.save());
        AlarmScheduler.dismissAlarm(RuntimeEnvironment.getApplication(), medical);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The trigger is compared against getAlarmTime at the current clock, and the stored
        // alarm's HH:mm must match that trigger in local time.
        long next = shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs();
        assertEquals(medical.getAlarmTime(Calendar.getInstance()).getTimeInMillis(), next);
        assertEquals(new SimpleDateFormat("HH:mm", Locale.US).format(new Date(next)), LitePal.find(Alarm.class, medical.getId()).getTime());
    }

    /**
     * Doses at 9:00 and 18:00 on top of a repeat kind, an interval and a start value.
     */
    private static Alarm medical(int repeat, int every, long start) {
        Alarm medical = alarm(12, 0, Alarm.ONCE);
        medical.setType(3);
        medical.setWorkAlarmContent("9:0,18:0");
        medical.setMedicalCustomType(repeat);
        medical.setMedicalCustomContent(every);
        medical.setWorkStartTime(start);
        return medical;
    }

    @Test
    public void aMedicalAlarmRingsOnTheDaysItsRepeatGives() {
        Calendar now = at(2026, Calendar.DECEMBER, 16, 14, 26); // a Wednesday
        // Kind 0 repeats daily: at 14:26 the next dose is 18:00 that day.
        assertEquals(at(2026, Calendar.DECEMBER, 16, 18, 0), medical(0, 0, 0).getAlarmTime(now));
        long monday = at(2026, Calendar.DECEMBER, 14, 8, 0).getTimeInMillis();
        // Kind 3 with interval 2 from Tuesday the 15th rings on the 15th and 17th, so Wednesday is
        // skipped and 9:00 on Thursday follows.
        assertEquals(at(2026, Calendar.DECEMBER, 17, 9, 0), medical(3, 2, at(2026, Calendar.DECEMBER, 15, 8, 0).getTimeInMillis()).getAlarmTime(now));
        // From Monday the 14th the ring days are the 14th and 16th, so today's 18:00 dose still
        // counts.
        assertEquals(at(2026, Calendar.DECEMBER, 16, 18, 0), medical(3, 2, monday).getAlarmTime(now));
        // Kind 1 takes the start value as a day of the month: the 15th of December has passed, so
        // 15 January.
        assertEquals(at(2027, Calendar.JANUARY, 15, 9, 0), medical(1, 0, 15).getAlarmTime(now));
        // Kind 2 repeats yearly from 1 March 2025; 1 March 2026 has passed by now, so 2027.
        assertEquals(at(2027, Calendar.MARCH, 1, 9, 0), medical(2, 0, at(2025, Calendar.MARCH, 1, 8, 0).getTimeInMillis()).getAlarmTime(now));
        // Kind 4 with interval 2 from 14 December repeats every two months: the 14th has passed,
        // so 14 February.
        assertEquals(at(2027, Calendar.FEBRUARY, 14, 9, 0), medical(4, 2, monday).getAlarmTime(now));
        Alarm mondaysAndThursdays = medical(6, 2, at(2026, Calendar.DECEMBER, 9, 8, 0).getTimeInMillis());
        // Bit 0 is Monday and bit 3 Thursday; with a two-week interval from the week of the 9th,
        // the week of the 14th is skipped, so Thursday the 17th does not ring and Monday the 21st
        // does.
        mondaysAndThursdays.setMedicalDaySelect(1 | 1 << 3);
        assertEquals(at(2026, Calendar.DECEMBER, 21, 9, 0), mondaysAndThursdays.getAlarmTime(now));
        assertEquals("09:00", mondaysAndThursdays.getTime());
    }
}
