/*
 * Connects ScheduleDetailsWeaFragment's view fields to its layout. The constructor looks up each
 * id under the given root view and assigns the typed view to the matching field. unbind clears the
 * stored target and every one of those fields.
 */
package com.belletro.weather.module.remind.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weathercal.R;

public class ScheduleDetailsWeaFragment_ViewBinding implements Unbinder {
  private ScheduleDetailsWeaFragment target;

  @UiThread
  public ScheduleDetailsWeaFragment_ViewBinding(ScheduleDetailsWeaFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name in its message when the id is
    // missing or the view has another type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.remind_item_title, "field 'mTitle'", EventItemView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.remind_item_date, "field 'mDate'", EventItemView.class);
    target.mAlarm = Utils.findRequiredViewAsType(source, R.id.remind_item_alarm, "field 'mAlarm'", EventItemView.class);
    target.mRepeat = Utils.findRequiredViewAsType(source, R.id.remind_item_repeat, "field 'mRepeat'", EventItemView.class);
    target.mRrule = Utils.findRequiredViewAsType(source, R.id.remind_item_rrule, "field 'mRrule'", EventItemView.class);
    target.mRemarks = Utils.findRequiredViewAsType(source, R.id.remind_item_remarks, "field 'mRemarks'", EventItemView.class);
    target.mVoice = Utils.findRequiredViewAsType(source, R.id.remind_item_voice, "field 'mVoice'", EventItemView.class);
    target.mVoiceListenBtn = Utils.findRequiredViewAsType(source, R.id.voice_listen_btn, "field 'mVoiceListenBtn'", TextView.class);
    target.mRemindWayItem = Utils.findRequiredViewAsType(source, R.id.remind_item_remind_way, "field 'mRemindWayItem'", EventItemView.class);
    target.mFromItem = Utils.findRequiredViewAsType(source, R.id.remind_item_from, "field 'mFromItem'", EventItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleDetailsWeaFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field leaves the fragment holding no views from this layout.
    target.mTitle = null;
    target.mDate = null;
    target.mAlarm = null;
    target.mRepeat = null;
    target.mRrule = null;
    target.mRemarks = null;
    target.mVoice = null;
    target.mVoiceListenBtn = null;
    target.mRemindWayItem = null;
    target.mFromItem = null;
  }
}
