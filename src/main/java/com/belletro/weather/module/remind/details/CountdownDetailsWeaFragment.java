/*
 * Fills a countdown reminder's detail screen from the base fragment's event: its title, the days
 * remaining or elapsed, the start date in lunar or Gregorian form, the alarm, repeat, remarks and
 * remind-way items. initData runs the base setup first and then reads getEvent(). The overridden
 * hooks give the base class the voice and remind-way item views, report voice as enabled and
 * supply no audition button. No presenter is created.
 */
package com.belletro.weather.module.remind.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.module.remind.VoiceRemindDetailsFragment;
import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weather.module.remind.widget.RemindItemHint;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.widget.picker.LunarDateFormatter;
import com.belletro.weathercal.R;

import java.util.Calendar;

public class CountdownDetailsWeaFragment extends VoiceRemindDetailsFragment {
    @BindView(R.id.remind_item_title) RemindItemHint mTitle;
    @BindView(R.id.remind_item_date) RemindItemHint mDate;
    @BindView(R.id.remind_item_alarm) EventItemView mAlarm;
    @BindView(R.id.remind_item_repeat) EventItemView mRepeat;
    @BindView(R.id.remind_item_remarks) EventItemView mRemarks;
    @BindView(R.id.remind_item_voice) EventItemView mVoice;
    @BindView(R.id.voice_listen_btn) TextView mVoiceListenBtn;
    @BindView(R.id.remind_item_remind_way) EventItemView mRemindWayItem;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_remind_details_countdown;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The calendar starts at the current time, which stays in place when the event has no
        // start time.
        Calendar c = Calendar.getInstance();
        if (getEvent().getStartTime() != null) {
            c.setTime(getEvent().getStartTime());
        }
        long day = DateUtil.daysToFutureDate(c);
        String futureDate;
        // Zero or more days uses details_day; a negative count uses details_day_passed with the
        // sign flipped, so -3 is shown as 3.
        if (day >= 0) {
            futureDate = String.format(getString(R.string.details_day), day);
        } else {
            futureDate = String.format(getString(R.string.details_day_passed), day * -1);
        }
        String calendar;
        // Lunar events go through LunarDateFormatter; others use the fixed year-month-day
        // hour:minute pattern.
        if ( getEvent().getIsLunar()) {
            calendar = LunarDateFormatter.format(getEvent().getStartTime());
        } else {
            calendar = DateUtil.formatDate(getEvent().getStartTime(),"yyyy年MM月dd日 HH:mm");
        }

        mTitle.setTitle(getEvent().getTitle());
        mTitle.setText(getString(R.string.countdown));
        mDate.setTitle(futureDate);
        mDate.setText(calendar);
        // A non-empty multi-alarm string takes precedence over the single alarm type.
        if (!TextUtils.isEmpty(getEvent().getMultiAlarmStr())) {
            mAlarm.setContent(formatMultiAlarm(getEvent().getMultiAlarmStr()));
        } else {
            mAlarm.setContent(getAlarmText(getEvent().getAlarmDefType()));
        }
        mRepeat.setContent(getRepeatText(getEvent().getRepeatType()));
        mRemarks.setContent(getEvent().getDescription());
        onRemindWayChanged(getEvent().getRemindWay());

    }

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

    @Override
    protected boolean isVoiceEnabled() {
        return true;
    }

    /**
     * Splits a comma-separated list of indices and joins the matching alarm_key titles with a
     * full-width comma. For example "0,2" gives titles[0] + "，" + titles[2]. A non-numeric entry
     * throws NumberFormatException, and an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String formatMultiAlarm(String multiAlarmStr) {
        String multiAlarm = "";
        String[] titles = getContext().getResources().getStringArray(R.array.alarm_key);
        if (!TextUtils.isEmpty(multiAlarmStr)) {
            String[] alarms = multiAlarmStr.split(",");
            StringBuilder multiAlarmBuilder = new StringBuilder();
            // first keeps the separator out of the front, so only entries after the first are
            // preceded by "，".
            boolean first = true;
            for (String str : alarms) {
                if (first) {
                    first = false;
                } else {
                    multiAlarmBuilder.append("，");
                }
                int index = Integer.parseInt(str);
                multiAlarmBuilder.append(titles[index]);
            }
            multiAlarm = multiAlarmBuilder.toString();

        }
        return multiAlarm;
    }

    @Override
    public Object createPresenter() {
        return null;
    }
}
