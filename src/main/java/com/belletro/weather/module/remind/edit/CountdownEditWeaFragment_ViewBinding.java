/*
 * Connects CountdownEditWeaFragment to its layout. The constructor looks up each required view by
 * id and casts it into the fragment's fields. For the alarm, repeat, voice and remind-way items,
 * it also installs a debouncing click listener that calls the matching fragment handler, and it
 * keeps those four views so unbind can detach their listeners. unbind clears the fragment's view
 * fields and the listeners, and it may run only once per binding.
 */
package com.belletro.weather.module.remind.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weathercal.R;

public class CountdownEditWeaFragment_ViewBinding implements Unbinder {
  private CountdownEditWeaFragment target;

  /**
   * Kept only so that unbind can remove the click listener set on this view; the same applies to
   * the three view fields below.
   */
  private View alarmView;

  private View repeatView;

  private View voiceView;

  private View remindWayView;

  @UiThread
  public CountdownEditWeaFragment_ViewBinding(final CountdownEditWeaFragment target, View source) {
    this.target = target;

    // Reused for each clickable item: the view is found once, cast into its field and given its
    // listener.
    View view;
    // The findRequired lookups fail with an exception if the id is missing from the source view
    // tree or has the wrong type.
    target.mName = Utils.findRequiredViewAsType(source, R.id.remind_item_name, "field 'mName'", EventItemView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.remind_item_time, "field 'mTime'", EventItemView.class);
    view = Utils.findRequiredView(source, R.id.remind_item_alarm, "field 'mAlarm' and method 'onAlarmClick'");
    target.mAlarm = Utils.castView(view, R.id.remind_item_alarm, "field 'mAlarm'", EventItemView.class);
    alarmView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // opens the alarm dialog only once.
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
    target.mRemarks = Utils.findRequiredViewAsType(source, R.id.remind_item_remarks, "field 'mRemarks'", EventItemView.class);
    view = Utils.findRequiredView(source, R.id.remind_item_voice, "field 'mVoice' and method 'onVoiceClick'");
    target.mVoice = Utils.castView(view, R.id.remind_item_voice, "field 'mVoice'", EventItemView.class);
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVoiceClick();
      }
    });
    target.mVoiceListenBtn = Utils.findRequiredViewAsType(source, R.id.voice_listen_btn, "field 'mVoiceListenBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remind_item_remind_way, "field 'mRemindWayItem' and method 'remindWayClick'");
    target.mRemindWayItem = Utils.castView(view, R.id.remind_item_remind_way, "field 'mRemindWayItem'", EventItemView.class);
    remindWayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.remindWayClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CountdownEditWeaFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mTime = null;
    target.mAlarm = null;
    target.mRepeat = null;
    target.mRemarks = null;
    target.mVoice = null;
    target.mVoiceListenBtn = null;
    target.mRemindWayItem = null;

    // Listeners are removed before the references are dropped, so these views no longer call back
    // into the fragment.
    alarmView.setOnClickListener(null);
    alarmView = null;
    repeatView.setOnClickListener(null);
    repeatView = null;
    voiceView.setOnClickListener(null);
    voiceView = null;
    remindWayView.setOnClickListener(null);
    remindWayView = null;
  }
}
