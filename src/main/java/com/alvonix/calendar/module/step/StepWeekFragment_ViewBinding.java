/*
 * Binds mAverNum from the given root view after the base binding has bound the shared views.
 * unbind clears this field first and then calls the base unbind. A second unbind call throws
 * instead of clearing again.
 */
package com.alvonix.calendar.module.step;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class StepWeekFragment_ViewBinding extends AbstractStepFragment_ViewBinding {
    private StepWeekFragment target;

    @UiThread
    public StepWeekFragment_ViewBinding(StepWeekFragment target, View source) {
        super(target, source);
        this.target = target;
        target.mAverNum = Utils.findRequiredViewAsType(source, R.id.aver_step_num, "field 'mAverNum'", TextView.class);
    }

    @Override
    public void unbind() {
        StepWeekFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mAverNum = null;
            super.unbind();
        }
    }
}
