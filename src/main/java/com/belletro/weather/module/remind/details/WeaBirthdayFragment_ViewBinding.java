/*
 * Connects the birthday detail fragment's view fields to views in an inflated layout and clears
 * them again. The constructor looks up each view by resource id, checks its type and assigns it to
 * the matching field on the target. unbind must be called at most once after construction; it
 * nulls the same fields so the fragment stops holding the old view tree.
 */
package com.belletro.weather.module.remind.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weathercal.R;

/**
 * Keeps the fragment only between construction and unbind, which is how a second unbind is
 * detected.
 */
public class WeaBirthdayFragment_ViewBinding implements Unbinder {
  private WeaBirthdayFragment target;

  /**
   * Utils.findRequiredViewAsType throws if an id is absent from source or the view has the wrong
   * class, so every listed id must exist in the layout; the quoted field name appears in that
   * error message.
   */
  @UiThread
  public WeaBirthdayFragment_ViewBinding(WeaBirthdayFragment target, View source) {
    this.target = target;

    target.mAlarm = Utils.findRequiredViewAsType(source, R.id.remind_item_alarm, "field 'mAlarm'", EventItemView.class);
    target.mVoice = Utils.findRequiredViewAsType(source, R.id.remind_item_voice, "field 'mVoice'", EventItemView.class);
    target.mRemark = Utils.findRequiredViewAsType(source, R.id.remind_item_remark, "field 'mRemark'", EventItemView.class);
    target.photo = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photo'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", ImageView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.countDown = Utils.findRequiredViewAsType(source, R.id.text_count_down, "field 'countDown'", TextView.class);
    target.goneDay = Utils.findRequiredViewAsType(source, R.id.gone_day, "field 'goneDay'", TextView.class);
    // The list view is only assigned here; its adapter and layout are set up elsewhere.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRemindWayItem = Utils.findRequiredViewAsType(source, R.id.remind_way, "field 'mRemindWayItem'", EventItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeaBirthdayFragment target = this.target;
    // A null target means unbind already ran, so a repeat call fails fast instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding itself no longer references the fragment.
    this.target = null;

    target.mAlarm = null;
    target.mVoice = null;
    target.mRemark = null;
    target.photo = null;
    target.name = null;
    target.gender = null;
    target.info = null;
    target.countDown = null;
    target.goneDay = null;
    target.mRecyclerView = null;
    target.mRemindWayItem = null;
  }
}
