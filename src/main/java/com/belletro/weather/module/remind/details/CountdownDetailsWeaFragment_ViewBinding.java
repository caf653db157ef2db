/*
 * Looks up the eight views of CountdownDetailsWeaFragment's layout: the title and date hint items,
 * the alarm, repeat, remarks, voice and remind-way items, and the voice listen button. Each view
 * is assigned to its matching field and checked against the field's type. unbind nulls every field
 * so the fragment stops referencing views.
 */
package com.belletro.weather.module.remind.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weather.module.remind.widget.RemindItemHint;
import com.belletro.weathercal.R;

public class CountdownDetailsWeaFragment_ViewBinding implements Unbinder {
  private CountdownDetailsWeaFragment target;

  @UiThread
  public CountdownDetailsWeaFragment_ViewBinding(CountdownDetailsWeaFragment target,
      View source) {
    this.target = target;

    // The title and date rows are RemindItemHint views while the other rows are EventItemView, so
    // a layout change that swaps these types makes the typed lookup throw.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.remind_item_title, "field 'mTitle'", RemindItemHint.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.remind_item_date, "field 'mDate'", RemindItemHint.class);
    target.mAlarm = Utils.findRequiredViewAsType(source, R.id.remind_item_alarm, "field 'mAlarm'", EventItemView.class);
    target.mRepeat = Utils.findRequiredViewAsType(source, R.id.remind_item_repeat, "field 'mRepeat'", EventItemView.class);
    target.mRemarks = Utils.findRequiredViewAsType(source, R.id.remind_item_remarks, "field 'mRemarks'", EventItemView.class);
    target.mVoice = Utils.findRequiredViewAsType(source, R.id.remind_item_voice, "field 'mVoice'", EventItemView.class);
    // The listen button is bound as a required view even though the fragment's getAuditionButton
    // returns null, so the layout must still contain voice_listen_btn.
    target.mVoiceListenBtn = Utils.findRequiredViewAsType(source, R.id.voice_listen_btn, "field 'mVoiceListenBtn'", TextView.class);
    target.mRemindWayItem = Utils.findRequiredViewAsType(source, R.id.remind_item_remind_way, "field 'mRemindWayItem'", EventItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountdownDetailsWeaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields ensures a second unbind throws instead of
    // repeating the work.
    this.target = null;

    target.mTitle = null;
    target.mDate = null;
    target.mAlarm = null;
    target.mRepeat = null;
    target.mRemarks = null;
    target.mVoice = null;
    target.mVoiceListenBtn = null;
    target.mRemindWayItem = null;
  }
}
