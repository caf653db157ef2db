/*
 * Edits an anniversary reminder: a title, start time (solar or lunar), alarms, repeat rule,
 * remarks, voice and reminder channel. initData copies the shared event into the form views, click
 * handlers open pickers whose choices write straight back into the event, and save copies the
 * remaining form fields into the event before storing it. initData must run before the alarm or
 * repeat pickers, because both read the key arrays it loads. Multi-alarm selection, voice choice
 * and reminder-way handling come from MultiAlarmEditWeaFragment, which this class feeds through
 * its overridden getters.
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

public class AnniEditWeaFragment extends MultiAlarmEditWeaFragment {


  @BindView(R.id.remind_item_name) EventItemView mName;

  @BindView(R.id.remind_item_time) EventItemView mTime;

  @BindView(R.id.remind_item_alarm) EventItemView mAlarm;

  @BindView(R.id.remind_item_repeat) EventItemView mRepeat;

  @BindView(R.id.remind_item_remarks) EventItemView mRemarks;

  @BindView(R.id.remind_item_voice) EventItemView mVoice;

  @BindView(R.id.voice_listen_btn) TextView mVoiceListenBtn;

  @BindView(R.id.remind_item_remind_way) EventItemView mRemindWayItem;


  /**
   * Filled by initData; null until then, so getAlarmOptions and onMultiAlarmConfirmed depend on
   * initData having run.
   */
  private String[] alarmKeys = null;
  private String[] repeatKeys = null;
  /**
   * Built on the first repeat click and reused, so the list items and listeners are set up only
   * once.
   */
  private LeBottomSheet repeatSheet;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_remind_edit_anniversary_voice;
  }

  @Override
  public void bindUI(View rootView) {
    super.bindUI(rootView);
  }

  /**
   * Runs after the superclass has prepared the event and multiAlarmStr, so the views show the
   * stored values.
   */
  @Override
  public void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);

    alarmKeys = getResources().getStringArray(R.array.alarm_key);
    repeatKeys = getResources().getStringArray(R.array.repeat_key);

    String formatTime;
    // The lunar flag picks the date formatter and is also pushed into mTime, which save later
    // reads back with getLunar.
    if (getEvent().getIsLunar()) {
      formatTime = LunarDateFormatter.format(getEvent().getStartTime());
      mTime.setLunar(true);
    } else {
      formatTime = DateUtil.formatDate(getEvent().getStartTime(), "yyyy年MM月dd日 HH:mm");
      mTime.setLunar(false);
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(getEvent().getStartTime().getTime());
    mName.setEditText(getEvent().getTitle());
    mTime.setContent(formatTime);
    mTime.setCalendar(calendar);
    // An empty multi-alarm string means a single alarm described by getAlarmDefType; otherwise the
    // stored combination is described instead.
    if (TextUtils.isEmpty(multiAlarmStr)) {
      mAlarm.setContent(getAlarmText(getEvent().getAlarmDefType()));
    } else {
      mAlarm.setContent(describeAlarms(multiAlarmStr));
    }
    mRepeat.setContent(getRepeatText(getEvent().getRepeatType()));
    mRemarks.setEditText(getEvent().getDescription());
    mVoiceListenBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        playAudition();
      }
    });

    // Makes the reminder-way item show the event's current channel.
    onRemindWayChanged(getEvent().getRemindWay());
  }

  @OnClick(R.id.remind_item_voice)
  protected void onVoiceClick() {
    markVoiceNewSeen();
  }

  @Override
  public void save(boolean isNew) {
    // A blank title aborts before any field is copied into the event.
    if (TextUtils.isEmpty(mName.getEditText())) {
      ToastUtils.showToastResource(R.string.unable_create_no_title);
      return;
    }

    getEvent().setTitle(mName.getEditText());
    // Form values are copied into the shared event here, so a failed store still leaves them on
    // the in-memory event.
    updateStartTime(mTime.getCalendar());
    getEvent().setDescription(mRemarks.getEditText());
    getEvent().setIsLunar(mTime.getLunar());
    saveVoiceSelection();
    // saveMultiAlarm runs whichever way the store call went. Only the toast and closing the
    // activity depend on success.
    boolean success = isNew ? EventStore.saveEvent(getEvent()) : EventStore.updateAndNotify(getEvent());
    saveMultiAlarm();
    if (!success) {
      ToastUtils.showToastResource(R.string.save_error);
      return;
    }
    ToastUtils.showToastResource(R.string.save_success);
    getActivity().finish();
  }

  private void playAudition() {

    AnalyticsTracker.obtain("BtnAudition", EventLabels.EventTypes.CLICK)
        .send();

    // With a voice chosen, the current title, time and remarks are written into the event so the
    // spoken preview matches the form; the lunar flag is not copied here. With no voice, the
    // voicer square opens with the same request code getVoicerRequestCode returns.
    if (!TextUtils.isEmpty(voiceValue)) {
      if (TextUtils.isEmpty(mName.getEditText())) {
        ToastUtils.showToastResource(R.string.please_enter_content);
        return;
      }

      getEvent().setTitle(mName.getEditText());
      updateStartTime(mTime.getCalendar());
      getEvent().setDescription(mRemarks.getEditText());
      playAudition(VoiceIconLoader.getSpeechText(getEvent()));
    } else {
      openVoicerSquare(true, 202);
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
    // Only the first click builds the sheet; later clicks just show it again.
    if (repeatSheet == null) {
      repeatSheet = new LeBottomSheet(getContext());
      showRepeatSheet(repeatSheet);
    }
    repeatSheet.appear();
  }

  private void showRepeatSheet(final LeBottomSheet sheet) {
    List<Map<String, Object>> data = new ArrayList<>();
    for (String value : repeatKeys) {
      Map<String, Object> listItem = new HashMap<>();
      listItem.put("tag", value);
      data.add(listItem);
    }
    sheet.setCancelable(true);
    sheet.setStyle(getContext(),
        data,
        new String[] {"tag"},
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position is both the index into repeatKeys and the stored repeat type,
            // the same index getRepeatText reads when showing it.
            String content = repeatKeys[position];
            mRepeat.setContent(content);
            getEvent().setRepeatType(position);
            sheet.disappear();
          }
        },
        false,
        getString(R.string.setting_repeat),
        getString(R.string.cancel),
        false,
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            sheet.disappear();
          }
        });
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
    return 202;
  }

  @Override
  protected String[] getAlarmOptions() {
    return alarmKeys;
  }

  /**
   * Picks one of three results from the adapter: all selected stores def type 0 and alarmKeys[0];
   * one selected stores that index; several store -2 with the adapter's multi-alarm string. Each
   * single-alarm case clears the multi-alarm string so initData falls back to getAlarmDefType.
   */
  @Override
  protected void onMultiAlarmConfirmed() {
    if (alarmAdapter.isAllSelected()) {
      mAlarm.setContent(alarmKeys[0]);
      getEvent().setAlarmDefType(0);
      getEvent().setMultiAlarmStr("");
    } else if (!alarmAdapter.hasMultipleSelected()) {
      int alarmIndex = alarmAdapter.getSelectedPos();
      mAlarm.setContent(alarmKeys[alarmIndex]);
      getEvent().setAlarmDefType(alarmIndex);
      getEvent().setMultiAlarmStr("");
    } else {
      String multiAlarmStr = alarmAdapter.getMultiAlarmStr();
      List<Integer> selectedIndices = alarmAdapter.getSelectedPositions();
      StringBuilder alarmContent = new StringBuilder();
      boolean isFirst = true;
      // Example: selected positions [1, 3] give alarmKeys[1] + "，" + alarmKeys[3]; the flag keeps
      // the separator off the front.
      for (int index : selectedIndices) {
        if (isFirst) {
          isFirst = false;
        } else {
          alarmContent.append("，");
        }
        alarmContent.append(alarmKeys[index]);
      }
      mAlarm.setContent(alarmContent.toString());
      getEvent().setAlarmDefType(-2);
      getEvent().setMultiAlarmStr(multiAlarmStr);
    }
  }

  /**
   * Overridden so the click binding for the reminder-way item can target this class.
   */
  @Override @OnClick(R.id.remind_item_remind_way)
  public void remindWayClick() {
    super.remindWayClick();
  }

  @Override protected EventItemView getRemindItemView() {
    return mRemindWayItem;
  }
}
