/*
 * Connects ScheduleEditWeaFragment to its layout. The constructor finds each required view by id,
 * stores it in the matching fragment field and attaches debouncing click listeners for alarm,
 * repeat, voice, remind way, the never-ending recurrence row and the recurrence end-date row. The
 * two recurrence rows get listeners but no field, so the binding keeps its own references to them,
 * along with the other four clickable views, in order to detach them in unbind. unbind clears
 * every field and listener and throws if it is called a second time.
 */
package com.belletro.weather.module.remind.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weather.widget.picker.DateTimeLunarWheel;
import com.belletro.weathercal.R;

public class ScheduleEditWeaFragment_ViewBinding implements Unbinder {
  private ScheduleEditWeaFragment target;

  private View alarmView;

  private View repeatView;

  private View voiceView;

  private View remindWayView;

  /**
   * This view has no fragment field, so this reference is the only handle unbind has for removing
   * its listener; the end-date row below works the same way.
   */
  private View rruleNeverView;

  private View rruleEndDateView;

  @UiThread
  public ScheduleEditWeaFragment_ViewBinding(final ScheduleEditWeaFragment target, View source) {
    this.target = target;

    View view;
    // The title here is a plain EditText bound to the voice content edit id, not an EventItemView
    // as in the countdown form. nameItem, further down, is a separate row bound to the title id.
    target.mName = Utils.findRequiredViewAsType(source, R.id.remind_item_voice_content_edit, "field 'mName'", EditText.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.remind_item_time, "field 'mTime'", EventItemView.class);
    view = Utils.findRequiredView(source, R.id.remind_item_alarm, "field 'mAlarm' and method 'onAlarmClick'");
    target.mAlarm = Utils.castView(view, R.id.remind_item_alarm, "field 'mAlarm'", EventItemView.class);
    alarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlarmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.remind_item_repeat, "field 'mRepeat' and method 'onRepeatClick'");
    target.mRepeat = Utils.castView(view, R.id.remind_item_repeat, "field 'mRepeat'", EventItemView.class);
    repeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRepeatClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.remind_item_voice, "field 'mVoice' and method 'onVoiceClick'");
    target.mVoice = Utils.castView(view, R.id.remind_item_voice, "field 'mVoice'", EventItemView.class);
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVoiceClick();
      }
    });
    // These views make up the recurrence end section: a container, its label, a date wheel and two
    // check boxes. Only the rrule_never and choose_rrule_end_date rows react to clicks, through
    // the listeners set below.
    target.mRrule = Utils.findRequiredViewAsType(source, R.id.layout_event_rrule_end, "field 'mRrule'", LinearLayout.class);
    target.mRemindRepeatEndText = Utils.findRequiredViewAsType(source, R.id.remind_add_repeat_end_text, "field 'mRemindRepeatEndText'", TextView.class);
    target.mDateRepeatEndTimeWheel = Utils.findRequiredViewAsType(source, R.id.rrule_repeat_end_date_wheel, "field 'mDateRepeatEndTimeWheel'", DateTimeLunarWheel.class);
    target.mCbRruleNever = Utils.findRequiredViewAsType(source, R.id.cb_rrule_never, "field 'mCbRruleNever'", CheckBox.class);
    target.mCbRruleEnd = Utils.findRequiredViewAsType(source, R.id.cb_rrule_end, "field 'mCbRruleEnd'", CheckBox.class);
    target.mRemarks = Utils.findRequiredViewAsType(source, R.id.remind_item_remarks, "field 'mRemarks'", EventItemView.class);
    target.mVoiceListenBtn = Utils.findRequiredViewAsType(source, R.id.voice_listen_btn, "field 'mVoiceListenBtn'", TextView.class);
    target.mEndTime2 = Utils.findRequiredViewAsType(source, R.id.remind_item_end_time, "field 'mEndTime2'", EventItemView.class);
    target.mAllDayItem = Utils.findRequiredViewAsType(source, R.id.remind_item_all_day, "field 'mAllDayItem'", EventItemView.class);
    target.nameItem = Utils.findRequiredViewAsType(source, R.id.remind_item_title, "field 'nameItem'", EventItemView.class);
    view = Utils.findRequiredView(source, R.id.remind_item_remind_way, "field 'mRemindWayItem' and method 'remindWayClick'");
    target.mRemindWayItem = Utils.castView(view, R.id.remind_item_remind_way, "field 'mRemindWayItem'", EventItemView.class);
    remindWayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.remindWayClick();
      }
    });
    // This view is bound by method only, so it is found but not cast into any field.
    view = Utils.findRequiredView(source, R.id.rrule_never, "method 'onRruleNeverClick'");
    rruleNeverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRruleNeverClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_rrule_end_date, "method 'onRruleEndDateClick'");
    rruleEndDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRruleEndDateClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleEditWeaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled in the same order they were bound, releasing the fragment's references
    // to the view tree.
    target.mName = null;
    target.mTime = null;
    target.mAlarm = null;
    target.mRepeat = null;
    target.mVoice = null;
    target.mRrule = null;
    target.mRemindRepeatEndText = null;
    target.mDateRepeatEndTimeWheel = null;
    target.mCbRruleNever = null;
    target.mCbRruleEnd = null;
    target.mRemarks = null;
    target.mVoiceListenBtn = null;
    target.mEndTime2 = null;
    target.mAllDayItem = null;
    target.nameItem = null;
    target.mRemindWayItem = null;

    // Each of the six clickable views loses its listener, so it can no longer call into the
    // fragment.
    alarmView.setOnClickListener(null);
    alarmView = null;
    repeatView.setOnClickListener(null);
    repeatView = null;
    voiceView.setOnClickListener(null);
    voiceView = null;
    remindWayView.setOnClickListener(null);
    remindWayView = null;
    rruleNeverView.setOnClickListener(null);
    rruleNeverView = null;
    rruleEndDateView.setOnClickListener(null);
    rruleEndDateView = null;
  }
}
