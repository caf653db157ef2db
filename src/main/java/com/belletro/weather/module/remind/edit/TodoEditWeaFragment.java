/*
 * Editor screen for to-do reminders, built on the voice reminder base class. initData takes the
 * event that createEditFragment put in the arguments, fills the name and time items from it and
 * wires the listen button. The overrides hand the voice item, listen button, request code 206 and
 * remind way item to VoiceRemindEditFragment. Auditioning and saving both first copy the typed
 * title and picked time into the event, so what is played or stored reflects unsaved edits.
 */
package com.belletro.weather.module.remind.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.remind.VoiceRemindEditFragment;
import com.belletro.weather.module.remind.voice.VoiceIconLoader;
import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weather.util.CalendarUtils;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.widget.picker.LunarDateFormatter;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

import java.util.Calendar;

public class TodoEditWeaFragment extends VoiceRemindEditFragment {
    @BindView(R.id.remind_item_name)
    EventItemView mName;
    @BindView(R.id.remind_item_time)
    EventItemView mTime;
    @BindView(R.id.remind_item_voice)
    EventItemView mVoice;
    @BindView(R.id.voice_listen_btn)
    TextView mVoiceListenBtn;
    @BindView(R.id.remind_item_remind_way)
    EventItemView mRemindWayItem;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_remind_edit_todo;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void bindUI(View root) {
        super.bindUI(root);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Replaces the blank Event made by the base constructor with the one passed in the
        // arguments under ARGS.
        Event event = (Event) getArguments().getSerializable(ARGS);
        setEvent(event);

        String timeStr;
        // Lunar events show the lunar formatter's text and flag the time item as lunar. Other
        // events show year, month, day, hour and minute.
        if (getEvent().getIsLunar()) {
            timeStr = LunarDateFormatter.format(getEvent().getStartTime());
            mTime.setLunar(true);
        } else {
            timeStr = DateUtil.formatDate(getEvent().getStartTime(), "yyyy年MM月dd日 HH:mm");
            mTime.setLunar(false);
        }
        // The time item keeps its own Calendar holding the start time. save and auditionVoice
        // later read it back through getCalendar.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getEvent().getStartTime().getTime());
        // Click handling for the listen button is attached here rather than through the binding
        // class.
        mVoiceListenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                auditionVoice();
            }
        });
        mName.setEditText(getEvent().getTitle());
        mTime.setContent(timeStr);
        mTime.setCalendar(calendar);
        onRemindWayChanged(getEvent().getRemindWay());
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
        return mVoiceListenBtn;
    }

    @Override
    protected int getVoicerRequestCode() {
        return 206;
    }

    @Override
    protected EventItemView getRemindItemView() {
        return mRemindWayItem;
    }

    private void auditionVoice() {
        AnalyticsTracker.obtain("BtnAudition", EventLabels.EventTypes.CLICK).send();
        // With no voice chosen yet, the listen button opens the voice list using request code 206,
        // the same value getVoicerRequestCode returns. With a voice but no title, it asks for
        // content first.
        if (TextUtils.isEmpty(voiceValue)) {
            openVoicerSquare(true, 206);
        } else {
            if (TextUtils.isEmpty(mName.getEditText())) {
                ToastUtils.showToastResource(R.string.please_enter_content);
            } else {
                getEvent().setTitle(mName.getEditText());
                updateStartTime(mTime.getCalendar());
                playAudition(VoiceIconLoader.getSpeechText(getEvent()));
            }
        }
    }

    @OnClick(R.id.remind_item_remind_way)
    @Override
    public void remindWayClick() {
        super.remindWayClick();
    }

    @Override
    public void save(boolean addMode) {
        if (TextUtils.isEmpty(mName.getEditText())) {
            ToastUtils.showToastResource(R.string.input_birthday_name);
        } else {
            getEvent().setTitle(mName.getEditText());
            updateStartTime(mTime.getCalendar());
            // Title and time are copied into the event before the system calendar and the store
            // see it.
            CalendarUtils.updateToSystemCalendar(getEvent());
            saveVoiceSelection();
            // addMode chooses between inserting and updating in the store. A true result reports
            // success and closes the host activity; false leaves the screen open with an error
            // toast.
            if (addMode ? EventStore.saveEvent(getEvent()) : EventStore.updateAndNotify(getEvent())) {
                ToastUtils.showToastResource(R.string.save_success);
                getActivity().finish();
            } else {
                ToastUtils.showToastResource(R.string.save_error);
            }
        }
    }

    @OnClick(R.id.remind_item_voice)
    protected void onVoiceClick() {
        markVoiceNewSeen();
    }

    @Override
    public Boolean isNameEmpty() {
        return TextUtils.isEmpty(mName.getEditText());
    }
}
