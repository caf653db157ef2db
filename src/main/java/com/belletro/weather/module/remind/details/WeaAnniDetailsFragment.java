/*
 * Shows one anniversary reminder in a details screen built on VoiceRemindDetailsFragment. After
 * the base setup, initData reads the current event and fills the title, date, alarm, repeat and
 * remarks rows, then passes the remind way to onRemindWayChanged. The alarm row comes from a
 * stored list of alarm indexes when there is one, and from the default alarm type otherwise. The
 * view fields are assigned by WeaAnniDetailsFragment_ViewBinding.
 */
package com.belletro.weather.module.remind.details;

import android.content.res.Resources;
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

public class WeaAnniDetailsFragment extends VoiceRemindDetailsFragment {

    @BindView(R.id.remind_item_title)
    RemindItemHint mTitle;
    @BindView(R.id.remind_item_date)
    RemindItemHint mDate;
    @BindView(R.id.remind_item_alarm)
    EventItemView mAlarm;
    @BindView(R.id.remind_item_repeat)
    EventItemView mRepeat;
    @BindView(R.id.remind_item_remarks)
    EventItemView mRemarks;
    @BindView(R.id.remind_item_voice)
    EventItemView mVoice;
    @BindView(R.id.voice_listen_btn)
    TextView mVoiceListenBtn;
    @BindView(R.id.remind_item_remind_way)
    EventItemView mRemindWayItem;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_remind_details_anniversary;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The base setup runs first; everything after it reads getEvent() and writes to the bound
        // views.
        super.initData(savedInstanceState);

        Calendar calendar = Calendar.getInstance();
        // With no start time the calendar keeps the current moment, so the countdown is computed
        // against now.
        if (getEvent().getStartTime() != null) {
            calendar.setTime(getEvent().getStartTime());
        }
        long futureDate = DateUtil.daysToFutureDate(calendar);
        // A day count of zero or more uses details_day; a negative one uses details_day_passed
        // with the sign flipped, so -3 is shown as 3.
        String remainingDate = futureDate >= 0 ? String.format(getString(R.string.details_day), futureDate)
                : String.format(getString(R.string.details_day_passed), futureDate * -1);
        // 是否为阳历显示不同的日期格式
        String date = getEvent().getIsLunar() ? LunarDateFormatter.formatLunarDate(getEvent().getStartTime()) :
                DateUtil.formatDate(getEvent().getStartTime(), "yyyy年MM月dd日 HH:mm");
        // mTitle shows the event title above a fixed anniversary label, and mDate shows the day
        // count as its title with the formatted date as its text.
        mTitle.setTitle(getEvent().getTitle());
        mTitle.setText(getString(R.string.anniversary));
        mDate.setTitle(remainingDate);
        mDate.setText(date);

        // 处理列表和选项的关系, 如果有多选就显示为多选
        if (!TextUtils.isEmpty(getEvent().getMultiAlarmStr())) {
            mAlarm.setContent(formatAlarmNames(getEvent().getMultiAlarmStr()));
        } else {
            // With no stored index list, the single default alarm type is turned into text by
            // getAlarmText.
            mAlarm.setContent(getAlarmText(getEvent().getAlarmDefType()));
        }
        mRepeat.setContent(getRepeatText(getEvent().getRepeatType()));
        mRemarks.setContent(getEvent().getDescription());
        onRemindWayChanged(getEvent().getRemindWay());
    }

    /**
     * A comma-separated list is turned into names, and a single value with no comma into its one
     * name; an empty one gives an empty string. Each entry must be a numeric index into alarm_key,
     * or parseInt or the array lookup throws.
     */
    private String formatAlarmNames(String value) {
        // names holds one label per alarm index, and each number in the stored list is a position
        // in this array.
        Resources resources = getContext().getResources();
        String[] names = resources.getStringArray(R.array.alarm_key);
        String result = "";
        if (!TextUtils.isEmpty(value)) {
            String[] split = value.split(",");
            StringBuilder builder = new StringBuilder();
            boolean first = true;
            for (String s : split) {
                // The first flag keeps a separator from going before the first name, and a
                // full-width comma goes between names, so "0,2" becomes names[0] + "，" + names[2].
                if (first) {
                    first = false;
                } else {
                    builder.append("，");
                }
                builder.append(names[Integer.parseInt(s)]);
            }

            result = builder.toString();
        }
        return result;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    protected boolean isVoiceEnabled() {
        return true;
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
}
