/*
 * Connects a RemindAlarmWeaActivity to its layout. The constructor finds eleven required views by
 * id into the activity's fields and attaches debounced click handlers to the back and delay views,
 * which call onBackClick and onDelayClick. Those two views are kept in fields so that unbind can
 * detach their listeners after nulling the activity's view fields. The source view must contain
 * every id, or construction throws, and unbind may run only once.
 */
package com.belletro.weather.module.remind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class RemindAlarmWeaActivity_ViewBinding implements Unbinder {
  private RemindAlarmWeaActivity target;

  /**
   * Kept only so unbind can remove the click listener; the activity has no field for this view.
   */
  private View backView;

  private View delayView;

  @UiThread
  public RemindAlarmWeaActivity_ViewBinding(final RemindAlarmWeaActivity target, View source) {
    this.target = target;

    View view;
    target.mAlarm = Utils.findRequiredViewAsType(source, R.id.remind_alarm, "field 'mAlarm'", LinearLayout.class);
    target.mAlarmLayout = Utils.findRequiredViewAsType(source, R.id.remind_item_alarm_layout, "field 'mAlarmLayout'", LinearLayout.class);
    target.mAlarmOpen = Utils.findRequiredViewAsType(source, R.id.remind_item_alarm_open, "field 'mAlarmOpen'", LinearLayout.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.remind_item_time, "field 'mTime'", TextView.class);
    target.mAlarmClose = Utils.findRequiredViewAsType(source, R.id.remind_item_alarm_close, "field 'mAlarmClose'", LinearLayout.class);
    target.mRemindDetail = Utils.findRequiredViewAsType(source, R.id.remind_item_details, "field 'mRemindDetail'", LinearLayout.class);
    target.mBirthdayDetails = Utils.findRequiredViewAsType(source, R.id.birthday_details, "field 'mBirthdayDetails'", RelativeLayout.class);
    target.mPic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'mPic'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
    target.mCountDown = Utils.findRequiredViewAsType(source, R.id.text_count_down, "field 'mCountDown'", TextView.class);
    // No type cast is needed because only the click is used; the message names the method in the
    // missing-view error.
    view = Utils.findRequiredView(source, R.id.remind_item_back, "method 'onBackClick'");
    backView = view;
    // DebouncingOnClickListener ignores further clicks until its pending reset runs, so a rapid
    // double tap calls onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.remind_item_delay, "method 'onDelayClick'");
    delayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDelayClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemindAlarmWeaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlarm = null;
    target.mAlarmLayout = null;
    target.mAlarmOpen = null;
    target.mTime = null;
    target.mAlarmClose = null;
    target.mRemindDetail = null;
    target.mBirthdayDetails = null;
    target.mPic = null;
    target.mName = null;
    target.mDesc = null;
    target.mCountDown = null;

    // The listeners capture the final target, so they are removed to stop the views from keeping
    // the activity reachable.
    backView.setOnClickListener(null);
    backView = null;
    delayView.setOnClickListener(null);
    delayView = null;
  }
}
