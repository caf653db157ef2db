/*
 * Connects the anniversary edit fragment's fields to views in its layout and sends clicks to its
 * handler methods. The constructor finds each required view, casts it, assigns the field and, for
 * four items, attaches a click listener that calls the fragment. unbind, allowed once, nulls the
 * fields and removes those listeners.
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

public class AnniEditWeaFragment_ViewBinding implements Unbinder {
  private AnniEditWeaFragment target;

  /**
   * Kept only so unbind can remove the listeners set on these four views.
   */
  private View alarmView;
  private View repeatView;
  private View voiceView;
  private View remindWayView;

  @UiThread
  public AnniEditWeaFragment_ViewBinding(final AnniEditWeaFragment target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.remind_item_name, "field 'mName'", EventItemView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.remind_item_time, "field 'mTime'", EventItemView.class);
    View view;
    // The view is found first and then cast so the same reference can receive both the field
    // assignment and the click listener.
    view = Utils.findRequiredView(source, R.id.remind_item_alarm, "field 'mAlarm' and method 'onAlarmClick'");
    target.mAlarm = Utils.castView(view, R.id.remind_item_alarm, "field 'mAlarm'", EventItemView.class);
    alarmView = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier one is still being
    // handled, so a double tap does not open the alarm dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlarmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.remind_item_repeat, "field 'mRepeat' and method 'onRepeatClick'");
    target.mRepeat = Utils.castView(view, R.id.remind_item_repeat, "field 'mRepeat'", EventItemView.class);
    repeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepeatClick();
      }
    });
    target.mRemarks = Utils.findRequiredViewAsType(source, R.id.remind_item_remarks, "field 'mRemarks'", EventItemView.class);
    view = Utils.findRequiredView(source, R.id.remind_item_voice, "field 'mVoice' and method 'onVoiceClick'");
    target.mVoice = Utils.castView(view, R.id.remind_item_voice, "field 'mVoice'", EventItemView.class);
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVoiceClick();
      }
    });
    target.mVoiceListenBtn = Utils.findRequiredViewAsType(source, R.id.voice_listen_btn, "field 'mVoiceListenBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remind_item_remind_way, "field 'mRemindWayItem' and method 'remindWayClick'");
    target.mRemindWayItem = Utils.castView(view, R.id.remind_item_remind_way, "field 'mRemindWayItem'", EventItemView.class);
    remindWayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remindWayClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AnniEditWeaFragment target = this.target;
    // A null target means unbind already ran; a second call throws instead of touching the nulled
    // fields below.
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

    // Removing each listener drops its reference to the fragment before the view reference itself
    // is cleared.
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
