/*
 * Binds the step, distance and calorie text views and the progress bar of MyStepSection's item
 * holder to views in the item layout. Each lookup is required and checked against its type. unbind
 * nulls these fields, and a second call throws IllegalStateException.
 */
package com.alvonix.calendar.module.step;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class MyStepSection$ItemViewHolder_ViewBinding implements Unbinder {
  private MyStepSection.ItemViewHolder target;

  @UiThread
  public MyStepSection$ItemViewHolder_ViewBinding(MyStepSection.ItemViewHolder target, View source) {
    this.target = target;

    target.step = Utils.findRequiredViewAsType(source, R.id.step, "field 'step'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.calorie = Utils.findRequiredViewAsType(source, R.id.calorie, "field 'calorie'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.step_progress, "field 'progressBar'", StepProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyStepSection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.step = null;
    target.distance = null;
    target.calorie = null;
    target.progressBar = null;
  }
}
