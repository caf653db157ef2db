package com.belletro.weather.module.remind.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weathercal.R;

public class TodoDetailsFragment_ViewBinding implements Unbinder {
  private TodoDetailsFragment target;

  @UiThread
  public TodoDetailsFragment_ViewBinding(TodoDetailsFragment target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.remind_item_title, "field 'mTitle'", EventItemView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.remind_item_date, "field 'mDate'", EventItemView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.remind_item_todo_button, "field 'mButton'", TextView.class);
    target.mVoice = Utils.findRequiredViewAsType(source, R.id.remind_item_voice, "field 'mVoice'", EventItemView.class);
    target.mVoiceListenBtn = Utils.findRequiredViewAsType(source, R.id.voice_listen_btn, "field 'mVoiceListenBtn'", TextView.class);
    target.mRemindWayItem = Utils.findRequiredViewAsType(source, R.id.remind_item_remind_way, "field 'mRemindWayItem'", EventItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TodoDetailsFragment target = this.target;
    // Clearing twice throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound above is nulled, so the fragment keeps no reference to these views.
    target.mTitle = null;
    target.mDate = null;
    target.mButton = null;
    target.mVoice = null;
    target.mVoiceListenBtn = null;
    target.mRemindWayItem = null;
  }
}
