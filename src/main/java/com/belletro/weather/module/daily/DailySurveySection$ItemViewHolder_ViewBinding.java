/*
 * ButterKnife binding for DailySurveySection.ItemViewHolder: the constructor looks up content and
 * testTimes, and unbind() clears them.
 */
package com.belletro.weather.module.daily;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class DailySurveySection$ItemViewHolder_ViewBinding implements Unbinder {
    private DailySurveySection.ItemViewHolder target;

    @UiThread
    public DailySurveySection$ItemViewHolder_ViewBinding(DailySurveySection.ItemViewHolder target, View source) {
        this.target = target;
        // Each lookup throws with the quoted description if the id is missing or the view is not a
        // TextView.
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        target.testTimes = Utils.findRequiredViewAsType(source, R.id.testTimes, "field 'testTimes'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DailySurveySection.ItemViewHolder target = this.target;
        // Unbinding twice throws, since the first call set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.content = null;
        target.testTimes = null;
    }
}
