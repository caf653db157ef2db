/*
 * Edits a countdown-style event in a voice-enabled reminder form. initData copies the event's
 * title, start time, alarm, repeat, remarks and remind way into the bound item views. The click
 * handlers let the user change alarms through the inherited multi-alarm dialog and the repeat type
 * through a bottom sheet. save and auditionVoice both write the edited title, start time and
 * remarks back into the event before using it, and save then stores or updates it through
 * EventStore. The alarm and repeat label arrays are static and filled in initData, so the click
 * handlers and getAlarmOptions depend on initData having run first.
 */
package com.belletro.weather.module.remind.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.remind.MultiAlarmEditWeaFragment;
import com.belletro.weather.module.remind.voice.VoiceIconLoader;
import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.widget.picker.LunarDateFormatter;
import com.belletro.weathercal.R;
import com.letv.shared.widget.LeBottomSheet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountdownEditWeaFragment extends MultiAlarmEditWeaFragment {

    @BindView(R.id.remind_item_name)
    EventItemView mName;
    @BindView(R.id.remind_item_time)
    EventItemView mTime;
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

    /**
     * Shared by every instance of this fragment and reloaded from resources on each initData;
     * getAlarmOptions returns null until then. Index i holds the label for alarm def type i, since
     * onMultiAlarmConfirmed stores the picked position as the type and shows alarmKeys at that
     * position.
     */
    private static String[] alarmKeys = null;
    /**
     * Index i holds the label for repeat type i, because the repeat sheet stores the clicked row
     * position as the repeat type.
     */
    private static String[] repeatKeys = null;

    /**
     * Built on the first repeat click and reused after that, so its rows reflect repeatKeys as
     * they were when it was built.
     */
    private LeBottomSheet repeatSheet;
    private boolean repeatChanged;

    @Override
    protected boolean isVoiceEnabled() {
        return true;
    }

    @Override
    protected EventItemView getVoiceItemView() {
        return mVoice;
    }

    @Override
    protected EventItemView getRemindItemView(){
        return mRemindWayItem;
    }

    @Override
    protected TextView getAuditionButton() {
        return mVoiceListenBtn;
    }

    @Override
    protected int getVoicerRequestCode() {
        // This is the same request code that auditionVoice passes to openVoicerSquare when no
        // voice has been chosen yet.
        return 204;
    }

    @Override
    protected String[] getAlarmOptions() {
        return alarmKeys;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_remind_edit_countdown_voice;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The arrays must be loaded here, before the alarm and repeat labels below are looked up
        // in them.
        alarmKeys = getResources().getStringArray(R.array.alarm_key);
        repeatKeys = getResources().getStringArray(R.array.repeat_key);
        String dateString;
        // Lunar events show a lunar-formatted date and other events show a Gregorian date and
        // time. The lunar flag set on mTime is what save later copies back with setIsLunar.
        if (getEvent().getIsLunar()) {
            dateString = LunarDateFormatter.format(getEvent().getStartTime());
            mTime.setLunar(true);
        } else {
            dateString = DateUtil.formatDate(getEvent().getStartTime(), "yyyy年MM月dd日 HH:mm");
            mTime.setLunar(false);
        }

        // mTime keeps its own Calendar, seeded from the event start, and save reads it back
        // through updateStartTime.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getEvent().getStartTime().getTime());

        mName.setEditText(getEvent().getTitle());
        mTime.setContent(dateString);
        mTime.setCalendar(calendar);

        // multiAlarmStr is inherited. When it is empty, the event has a single alarm shown by its
        // default type; otherwise all of its alarms are described from the string.
        if(TextUtils.isEmpty(multiAlarmStr)) {
            mAlarm.setContent(getAlarmText(getEvent().getAlarmDefType()));
        } else{
            mAlarm.setContent(describeAlarms(multiAlarmStr));
        }
        mRepeat.setContent(getRepeatText(getEvent().getRepeatType()));
        mRemarks.setEditText(getEvent().getDescription());
        onRemindWayChanged(getEvent().getRemindWay());

        mVoiceListenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auditionVoice();
            }
        });
    }

    @Override
    public void save(boolean add) {
        // An empty title stops the whole save with a toast, and nothing is written to the event or
        // the store.
        if (TextUtils.isEmpty(mName.getEditText())) {
            ToastUtils.showToastResource(R.string.unable_create_no_title);
        } else {
            // The form values are copied into the event before it is stored, so the store receives
            // what is currently on screen.
            getEvent().setTitle(mName.getEditText());
            updateStartTime(mTime.getCalendar());
            getEvent().setDescription(mRemarks.getEditText());
            getEvent().setIsLunar(mTime.getLunar());
            saveVoiceSelection();

            boolean success = false;
            // add chooses between inserting a new event and updating an existing one;
            // RemindEditWeaActivity passes false.
            if (add) {
                success = EventStore.saveEvent(getEvent());
            } else {
                success = EventStore.updateAndNotify(getEvent());
            }
            // The multi-alarm selection is saved whether or not the event save succeeded. Only a
            // successful save closes the activity.
            saveMultiAlarm();
            if (success) {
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

    private void auditionVoice() {
        AnalyticsTracker.obtain("BtnAudition", EventLabels.EventTypes.CLICK).send();

        // When no voice is chosen, the voice picker opens instead of anything being played.
        if (TextUtils.isEmpty(voiceValue)) {
            openVoicerSquare(true, 204);
        } else {
            // The speech text is built from the event, so the title, start time and remarks are
            // written into it first.
            if (TextUtils.isEmpty(mName.getEditText())) {
                ToastUtils.showToastResource(R.string.please_enter_content);
            } else {
                getEvent().setTitle(mName.getEditText());
                updateStartTime(mTime.getCalendar());
                getEvent().setDescription(mRemarks.getEditText());
                playAudition(VoiceIconLoader.getSpeechText(getEvent()));
            }
        }
    }

    @Override
    public Boolean isNameEmpty() {
        return TextUtils.isEmpty(mName.getEditText());
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @OnClick(R.id.remind_item_alarm)
    protected void onAlarmClick() {
        showMultiAlarmDialog();
    }

    @OnClick(R.id.remind_item_repeat)
    protected void onRepeatClick() {
        // The sheet is built only once; later clicks just show it again.
        if (repeatSheet == null) {
            repeatSheet = new LeBottomSheet(getContext());
            showRepeatSheet(repeatSheet);
        }
        repeatSheet.appear();
    }

    private void showRepeatSheet(LeBottomSheet sheet) {
        List<Map<String, Object>> dataList = new ArrayList<>();

        // Every row map uses this single key, and the same key array goes to setStyle together
        // with the rows.
        String[] from = new String[1];
        from[0] = "tag";
        for (String repeat : repeatKeys) {
            Map<String, Object> map = new HashMap<>();
            map.put(from[0], repeat);
            dataList.add(map);
        }

        sheet.setCancelable(true);
        sheet.setStyle(getContext(), dataList, from, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes repeatKeys directly, so the label shown and the stored repeat
                // type stay in step. For example, the third row stores repeat type 2.
                String choice = repeatKeys[position];
                mRepeat.setContent(choice);
                getEvent().setRepeatType(position);
                repeatChanged = true;
                sheet.disappear();
            }
        }, false, getString(R.string.setting_repeat), getString(R.string.cancel), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.disappear();
            }
        });
    }

    @Override
    protected void onMultiAlarmConfirmed() {
        // Three cases are handled. With every option selected, the alarm collapses to the first
        // option with type 0. A single selection stores its position as the type. Several
        // selections store -2 together with the adapter's multi-alarm string. The first two cases
        // clear any earlier multi-alarm string.
        if (alarmAdapter.isAllSelected()) {
            mAlarm.setContent(alarmKeys[0]);
            getEvent().setAlarmDefType(0);
            getEvent().setMultiAlarmStr("");
        } else if (!alarmAdapter.hasMultipleSelected()) {
            int pos = alarmAdapter.getSelectedPos();
            mAlarm.setContent(alarmKeys[pos]);
            getEvent().setAlarmDefType(pos);
            getEvent().setMultiAlarmStr("");
        } else {
            String multiAlarmStr = alarmAdapter.getMultiAlarmStr();
            List<Integer> selectedPosList = alarmAdapter.getSelectedPositions();

            // join the selected alarm labels with a full-width comma
            boolean isFirst = true;
            StringBuilder resultText = new StringBuilder();
            // For example, selected positions [1, 3] produce alarmKeys[1] followed by "，" and then
            // alarmKeys[3].
            for (Integer integer : selectedPosList) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    resultText.append("，");
                }
                resultText.append(alarmKeys[integer]);
            }

            mAlarm.setContent(resultText.toString());
            getEvent().setAlarmDefType(-2);
            getEvent().setMultiAlarmStr(multiAlarmStr);
        }
    }

    @OnClick(R.id.remind_item_remind_way)
    @Override
    public void remindWayClick() {
        super.remindWayClick();
    }
}
