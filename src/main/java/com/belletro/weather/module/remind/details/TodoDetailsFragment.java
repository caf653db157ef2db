package com.belletro.weather.module.remind.details;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alvonix.calendar.data.Event;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.remind.VoiceRemindDetailsFragment;
import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weather.util.CalendarUtils;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.widget.picker.LunarDateFormatter;
import com.belletro.weathercal.R;

/**
 * Details page for todo events.
 *
 * @see ScheduleDetailsWeaFragment
 * @see CountdownDetailsWeaFragment
 * @see WeaAnniDetailsFragment
 */
public class TodoDetailsFragment extends VoiceRemindDetailsFragment {

    @BindView(R.id.remind_item_title)
    EventItemView mTitle;

    @BindView(R.id.remind_item_date)
    EventItemView mDate;

    @BindView(R.id.remind_item_todo_button)
    TextView mButton;

    @BindView(R.id.remind_item_voice)
    EventItemView mVoice;

    @BindView(R.id.voice_listen_btn)
    TextView mVoiceListenBtn;

    @BindView(R.id.remind_item_remind_way)
    EventItemView mRemindWayItem;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_remind_details_todo;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Only the start time is shown, in lunar form or as "yyyy年MM月dd日 HH:mm".
        String extraDate;
        if (getEvent().getIsLunar()) {
            extraDate = LunarDateFormatter.formatLunarDateTime(getEvent().getStartTime());
        } else {
            extraDate = DateUtil.formatDate(getEvent().getStartTime(), "yyyy年MM月dd日 HH:mm");
        }

        mTitle.setTitle(getEvent().getTitle());
        mDate.setTitle(extraDate);

        setButtonState(getEvent().getState() == 1);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the event at click time, not from the label.
                boolean isOpen = getEvent().getState() == 1;
                setButtonState(!isOpen);
                // Example: state 1 becomes state 0 with alarm default type 1; any other state
                // becomes state 1 with alarm default type 0.
                getEvent().setState(isOpen ? 0 : 1);
                getEvent().setAlarmDefType(isOpen ? 1 : 0);

                // The update time is zeroed when turning off and stamped with the current time
                // when turning on, then written to the system calendar before the local save.
                if (getEvent().getEventType() == Event.EVENT_TYPE_SYSTEM_CALENDAR
                        && getEvent().getFollowId() == 910) {
                    if (isOpen) {
                        getEvent().setUpdateTime(0);
                    } else {
                        getEvent().setUpdateTime(System.currentTimeMillis());
                    }
                    CalendarUtils.updateToSystemCalendar(getEvent());
                }

                // After saving, the activity is closed, so the new state is not redrawn on this
                // page beyond the button label.
                EventStore.updateAndNotify(getEvent());
                getActivity().finish();

            }
        });

        onRemindWayChanged(getEvent().getRemindWay());
    }

    private void setButtonState(boolean isOpen) {
        if (isOpen) {
            mButton.setText(R.string.todo_on);
        } else {
            mButton.setText(R.string.todo_off);
        }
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
