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

public class TodoEditWeaFragment_ViewBinding implements Unbinder {
  private TodoEditWeaFragment target;

  /**
   * Kept, like remindWayItemView, so unbind can detach the click listener set on it.
   */
  private View voiceItemView;

  private View remindWayItemView;

  @UiThread
  public TodoEditWeaFragment_ViewBinding(final TodoEditWeaFragment target, View source) {
    this.target = target;

    View view;
    target.mName = Utils.findRequiredViewAsType(source, R.id.remind_item_name, "field 'mName'", EventItemView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.remind_item_time, "field 'mTime'", EventItemView.class);
    // The view is fetched once as a plain View so the same instance can get a listener and be
    // stored for unbind, then cast for the field.
    view = Utils.findRequiredView(source, R.id.remind_item_voice, "field 'mVoice' and method 'onVoiceClick'");
    target.mVoice = Utils.castView(view, R.id.remind_item_voice, "field 'mVoice'", EventItemView.class);
    voiceItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVoiceClick();
      }
    });
    target.mVoiceListenBtn = Utils.findRequiredViewAsType(source, R.id.voice_listen_btn, "field 'mVoiceListenBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remind_item_remind_way, "field 'mRemindWayItem' and method 'remindWayClick'");
    target.mRemindWayItem = Utils.castView(view, R.id.remind_item_remind_way, "field 'mRemindWayItem'", EventItemView.class);
    remindWayItemView = view;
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
    TodoEditWeaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so the check above throws if unbind runs again.
    this.target = null;

    target.mName = null;
    target.mTime = null;
    target.mVoice = null;
    target.mVoiceListenBtn = null;
    target.mRemindWayItem = null;

    voiceItemView.setOnClickListener(null);
    voiceItemView = null;
    remindWayItemView.setOnClickListener(null);
    remindWayItemView = null;
  }
}
