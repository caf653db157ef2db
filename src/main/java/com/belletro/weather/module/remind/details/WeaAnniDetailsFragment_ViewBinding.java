/*
 * Assigns each bound view field of a WeaAnniDetailsFragment from the inflated layout by its id in
 * the constructor, and sets every one of those fields back to null in unbind. The constructor is
 * marked to run on the UI thread, and unbind can succeed only once per binding.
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

public class WeaAnniDetailsFragment_ViewBinding implements Unbinder {
  private WeaAnniDetailsFragment target;

  @UiThread
  public WeaAnniDetailsFragment_ViewBinding(WeaAnniDetailsFragment target, View source) {
    // target is kept so that unbind can clear the same fragment's fields later.
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view is not of the
    // given class; the quoted field name goes into that error message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.remind_item_title, "field 'mTitle'", RemindItemHint.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.remind_item_date, "field 'mDate'", RemindItemHint.class);
    target.mAlarm = Utils.findRequiredViewAsType(source, R.id.remind_item_alarm, "field 'mAlarm'", EventItemView.class);
    target.mRepeat = Utils.findRequiredViewAsType(source, R.id.remind_item_repeat, "field 'mRepeat'", EventItemView.class);
    target.mRemarks = Utils.findRequiredViewAsType(source, R.id.remind_item_remarks, "field 'mRemarks'", EventItemView.class);
    target.mVoice = Utils.findRequiredViewAsType(source, R.id.remind_item_voice, "field 'mVoice'", EventItemView.class);
    target.mVoiceListenBtn = Utils.findRequiredViewAsType(source, R.id.voice_listen_btn, "field 'mVoiceListenBtn'", TextView.class);
    target.mRemindWayItem = Utils.findRequiredViewAsType(source, R.id.remind_item_remind_way, "field 'mRemindWayItem'", EventItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeaAnniDetailsFragment target = this.target;
    // A second unbind finds target already null and throws, because the reference is cleared
    // before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment no longer holds its views, and any code that reads these fields
    // after unbind gets null.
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
