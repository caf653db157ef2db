/*
 * Extends the base step fragment binding with the month view's average-steps TextView. unbind
 * nulls that field, then lets the base class clear the rest, and throws if called twice.
 */
package com.alvonix.calendar.module.step;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class StepMonthFragment_ViewBinding extends AbstractStepFragment_ViewBinding {
  private StepMonthFragment target;

  @UiThread
  public StepMonthFragment_ViewBinding(StepMonthFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mAverNum = Utils.findRequiredViewAsType(source, R.id.aver_step_num, "field 'mAverNum'", TextView.class);
  }

  @Override
  public void unbind() {
    StepMonthFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAverNum = null;

    super.unbind();
  }
}
