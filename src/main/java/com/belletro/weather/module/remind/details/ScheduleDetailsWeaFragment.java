/*
 * Shows one schedule-like event read from getEvent() of the base class. initData first runs the
 * base setup, then builds a date string whose shape depends on all-day, lunar and how far apart
 * the start and the shown end (getEndTime2) are, and fills the title and date rows. It then fills
 * the alarm, remarks, repeat and repeat-end rows, and passes the remind way back to the base
 * class. The repeat-end row reads getEndTime, while the date row and the isSameDay, isSameYear and
 * isSameMonth helpers compare the start time with getEndTime2.
 */
package com.belletro.weather.module.remind.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alvonix.calendar.data.Event;
import com.belletro.weather.module.remind.VoiceRemindDetailsFragment;
import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weather.util.DateFormatUtils;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.widget.picker.LunarCalendarData;
import com.belletro.weather.widget.picker.LunarDateFormatter;
import com.belletro.weathercal.R;

import java.util.Calendar;

/**
 * Details page for schedule events.
 *
 * @see CountdownDetailsWeaFragment
 * @see WeaAnniDetailsFragment
 * @see TodoDetailsFragment
 */
public class ScheduleDetailsWeaFragment extends VoiceRemindDetailsFragment {

    @BindView(R.id.remind_item_title)
    EventItemView mTitle;

    @BindView(R.id.remind_item_date)
    EventItemView mDate;

    @BindView(R.id.remind_item_alarm)
    EventItemView mAlarm;

    @BindView(R.id.remind_item_repeat)
    EventItemView mRepeat;

    @BindView(R.id.remind_item_rrule)
    EventItemView mRrule;

    @BindView(R.id.remind_item_remarks)
    EventItemView mRemarks;

    @BindView(R.id.remind_item_voice)
    EventItemView mVoice;

    @BindView(R.id.voice_listen_btn)
    TextView mVoiceListenBtn;

    @BindView(R.id.remind_item_remind_way)
    EventItemView mRemindWayItem;

    /**
     * Its visibility is set in initData only when the event has a start time: shown for
     * system-calendar events, hidden for the rest.
     */
    @BindView(R.id.remind_item_from)
    EventItemView mFromItem;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_remind_details_schedule;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Stays empty when the event has no start time, so the date row then gets an empty title.
        String extraDate = "";
        if (getEvent().getStartTime() != null) {
            if (getEvent().getEventType() == Event.EVENT_TYPE_SYSTEM_CALENDAR) {
                mFromItem.setVisibility(View.VISIBLE);
            } else {
                mFromItem.setVisibility(View.GONE);
            }

            // Fields of the shown end time in the default time zone; month is shifted to 1-based
            // for the short "month/day" text and the lunar conversion.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(getEvent().getEndTime2());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minu = calendar.get(Calendar.MINUTE);
            // All-day events show dates only: one date when start and end fall on the same
            // calendar day, otherwise "start + zhi + end".
            if (getEvent().getIsAllDay()) {
                if (isSameDay()) {
                    if (getEvent().getIsLunar()) {
                        extraDate = LunarDateFormatter.formatLunarDate(getEvent().getStartTime());
                    } else {
                        extraDate = DateUtil.formatDate(getEvent().getStartTime(), "yyyy年MM月dd日");
                    }
                } else {
                    if (getEvent().getIsLunar()) {
                        String start, end;
                        start = LunarDateFormatter.formatLunarDate(getEvent().getStartTime());
                        end = LunarDateFormatter.formatLunarDate(getEvent().getEndTime2());
                        extraDate = start + getString(R.string.zhi) + end;
                    } else {
                        String start, end;
                        start = DateUtil.formatDate(getEvent().getStartTime(), "yyyy年MM月dd日");
                        end = DateUtil.formatDate(getEvent().getEndTime2(), "yyyy年MM月dd日");
                        extraDate = start + getString(R.string.zhi) + end;
                    }
                }
            } else {
                // Timed same-day events show the full start and then only the end clock time; for
                // example, ending at 17:05 gives "… ~ 17:05", because %02d pads hour and minute to
                // two digits.
                if (isSameDay()) {
                    String start;
                    if (getEvent().getIsLunar()) {
                        start = LunarDateFormatter.formatLunarDateTime(getEvent().getStartTime());
                    } else {
                        start = DateUtil.formatDate(getEvent().getStartTime(), "yyyy年MM月dd日 HH:mm");
                    }
                    String time = String.format("%02d", hour) + ":" + String.format("%02d", minu);
                    extraDate = start + " ~ " + time;
                } else if (!(isSameYear() || isSameMonth())) {
                    if (getEvent().getIsLunar()) {
                        extraDate = LunarDateFormatter.formatLunarDateTime(getEvent().getStartTime())
                                + " ~ " + LunarDateFormatter.formatLunarDateTime(getEvent().getEndTime2());
                    } else {
                        extraDate = DateUtil.formatDate(getEvent().getStartTime(), "yyyy年MM月dd日 HH:mm")
                                + " ~ " + DateUtil.formatDate(getEvent().getEndTime2(), "yyyy年MM月dd日 HH:mm");
                    }
                } else {
                    // Same year, different day: the end drops its year and shows month and day
                    // plus time; for example, a solar end of 3 March 08:00 gives "3" + month + "3"
                    // + day + " 08:00".
                    if (getEvent().getIsLunar()) {
                        String start = LunarDateFormatter.formatLunarDateTime(getEvent().getStartTime());
                        // res[1], res[2] and res[3] == 1 are passed on as the lunar month, day and
                        // leap flag of the end date.
                        int[] res = LunarDateFormatter.solarToLunar(year, month, day);
                        String end = LunarCalendarData.getLunarMonthName(res[1], res[3] == 1)
                                + LunarCalendarData.getLunarDayName(res[2]);
                        String time = String.format("%02d", hour) + ":" + String.format("%02d", minu);
                        extraDate = start + " ~ " + end + " " + time;
                    } else {
                        String start = DateUtil.formatDate(getEvent().getStartTime(), "yyyy年MM月dd日 HH:mm");
                        String end = month + getString(R.string.month) + day + getString(R.string.day);
                        String time = String.format("%02d", hour) + ":" + String.format("%02d", minu);
                        extraDate = start + " ~ " + end + " " + time;
                    }
                }
            }
        }

        mTitle.setTitle(getEvent().getTitle());
        mDate.setTitle(extraDate);

        // Schedule events with a stored multi-alarm list show every chosen alarm; in every other
        // case one label is chosen from the alarm default type, with separate label sets for
        // all-day and timed events.
        if (getEvent().getEventType() == Event.EVENT_TYPE_SCHEDULE
                && !TextUtils.isEmpty(getEvent().getMultiAlarmStr())) {
            mAlarm.setContent(formatAlarmText(
                    getEvent().getMultiAlarmStr(), getEvent().getIsAllDay()));
        } else {
            if (getEvent().getIsAllDay()) {
                mAlarm.setContent(getAllDayAlarmText(getEvent().getAlarmDefType()));
            } else {
                mAlarm.setContent(getAlarmText(getEvent().getAlarmDefType()));
            }
        }

        mRemarks.setContent(getEvent().getDescription());
        mRepeat.setContent(getRepeatText(getEvent().getRepeatType()));
        // The base class applies the remind way to the row returned by getRemindItemView.
        onRemindWayChanged(getEvent().getRemindWay());

        // Repeat type 0 hides the repeat-end row; otherwise a null end time reads as never ending,
        // and a set end time is formatted with the same all-day and lunar rules as the date row.
        if (getEvent().getRepeatType() == 0) {
            mRrule.setVisibility(View.GONE);
        } else {
            if (getEvent().getEndTime() == null) {
                mRrule.setContent(getString(R.string.repeat_never));
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(getEvent().getEndTime());
                if (getEvent().getIsAllDay()) {
                    if (getEvent().getIsLunar()) {
                        mRrule.setContent(LunarDateFormatter.formatLunarDate(calendar.getTime()));
                    } else {
                        mRrule.setContent(DateUtil.formatDate(calendar.getTime(), "yyyy年MM月dd日"));
                    }
                } else {
                    if (getEvent().getIsLunar()) {
                        mRrule.setContent(LunarDateFormatter.formatLunarDateTime(calendar.getTime()));
                    } else {
                        mRrule.setContent(DateFormatUtils.formatCalendar(calendar));
                    }
                }
            }
        }
    }

    /**
     * Turns a comma-separated list of indexes into labels joined by a full-width comma. A single
     * index without a comma gives its one label, and an empty string returns "". Each part must
     * parse as an int within the chosen array, or parseInt or the array lookup throws.
     */
    private String formatAlarmText(String multiAlarmStr, boolean isAllDay) {
        String results = "";

        // Both label arrays are loaded before the empty check; isAllDay decides which one the
        // indexes are read from.
        String[] multiAlarmValues = getContext().getResources().getStringArray(R.array.alarm_key);
        String[] allDayAlarmValues = getContext().getResources().getStringArray(R.array.all_day_alarm_value);
        // An empty list of alarm indexes renders as empty text
        if (TextUtils.isEmpty(multiAlarmStr)) {
            return results;
        }

        // Example: "0,2" for a timed event gives alarm_key[0] + "，" + alarm_key[2].
        String[] split = multiAlarmStr.split(",");

        // isFirst makes the separator go only between labels, never before the first.
        boolean isFirst = true;
        StringBuilder stringBuilder = new StringBuilder();
        for (String index : split) {
            if (isFirst) {
                isFirst = false;
            } else {
                stringBuilder.append("，");
            }
            if (isAllDay) {
                stringBuilder.append(allDayAlarmValues[Integer.parseInt(index)]);
            } else {
                stringBuilder.append(multiAlarmValues[Integer.parseInt(index)]);
            }
        }

        results = stringBuilder.toString();
        return results;
    }

    /**
     * Compares start and getEndTime2 by day, month and year in the default time zone, so the same
     * day of the month in different months is not the same day.
     */
    private boolean isSameDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getEvent().getStartTime());
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        int startMonth = calendar.get(Calendar.MONTH);
        int startYear = calendar.get(Calendar.YEAR);

        calendar.setTime(getEvent().getEndTime2());
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);
        int endMonth = calendar.get(Calendar.MONTH);
        int endYear = calendar.get(Calendar.YEAR);

        return (startDay == endDay) && (startMonth == endMonth) && (startYear == endYear);
    }

    /**
     * Compares only the year of start and getEndTime2.
     */
    private boolean isSameYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getEvent().getStartTime());
        int startYear = calendar.get(Calendar.YEAR);

        calendar.setTime(getEvent().getEndTime2());
        int endYear = calendar.get(Calendar.YEAR);

        return (startYear == endYear);
    }

    /**
     * Needs both month and year to match, so the same month number in different years gives false.
     */
    private boolean isSameMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getEvent().getStartTime());
        int startMonth = calendar.get(Calendar.MONTH);
        int startYear = calendar.get(Calendar.YEAR);

        calendar.setTime(getEvent().getEndTime2());
        int endMonth = calendar.get(Calendar.MONTH);
        int endYear = calendar.get(Calendar.YEAR);

        return (startMonth == endMonth) && (startYear == endYear);
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    protected boolean isVoiceEnabled() {
        return true;
    }

    /**
     * Voice is enabled, and the bound voice and remind-way rows are handed to the base class
     * through these getters.
     */
    @Override
    protected EventItemView getVoiceItemView() {
        return mVoice;
    }

    @Override
    protected TextView getAuditionButton() {
        return null;
    }

    @Override
    protected EventItemView getRemindItemView() {
        return mRemindWayItem;
    }
}
