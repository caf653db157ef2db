/*
 * Connects AddTodoWeaActivity's view fields to views found by id under the given root and wires
 * the voice and remind-way items to the activity's click methods. unbind reverses every step. Each
 * lookup is required, so a missing id or wrong view type fails during construction with the quoted
 * field name.
 */
package com.belletro.weather.module.remind.todo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weathercal.R;

public class AddTodoWeaActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A second unbind then finds it null and throws.
   */
  private AddTodoWeaActivity target;

  /**
   * Kept only so unbind can remove the click listener set on the voice item.
   */
  private View voiceView;

  /**
   * Kept only so unbind can remove the click listener set on the remind-way item.
   */
  private View remindWayView;

  @UiThread
  public AddTodoWeaActivity_ViewBinding(final AddTodoWeaActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.remind_add_todo_voice_content_edit, "field 'mEdit'", EditText.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.remind_item_date, "field 'mDate'", EventItemView.class);
    // This view backs both the mVoice field and the onVoiceClick method, so it is found once, cast
    // for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.remind_item_voice, "field 'mVoice' and method 'onVoiceClick'");
    target.mVoice = Utils.castView(view, R.id.remind_item_voice, "field 'mVoice'", EventItemView.class);
    voiceView = view;
    // The debouncing listener passes a click on to onVoiceClick, suppressing rapid repeats.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVoiceClick();
      }
    });
    target.mVoiceListenBtn = Utils.findRequiredViewAsType(source, R.id.voice_listen_btn, "field 'mVoiceListenBtn'", TextView.class);
    target.mTitleItem = Utils.findRequiredViewAsType(source, R.id.remind_item_title, "field 'mTitleItem'", EventItemView.class);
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
    AddTodoWeaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEdit = null;
    target.mDate = null;
    target.mVoice = null;
    target.mVoiceListenBtn = null;
    target.mTitleItem = null;
    target.mRemindWayItem = null;

    // Clearing the listeners stops these views from holding the activity through the anonymous
    // listener classes.
    voiceView.setOnClickListener(null);
    voiceView = null;
    remindWayView.setOnClickListener(null);
    remindWayView = null;
  }
}
