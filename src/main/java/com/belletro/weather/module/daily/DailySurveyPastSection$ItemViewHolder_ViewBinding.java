/*
 * ButterKnife binding for DailySurveyPastSection.ItemViewHolder: the constructor fills mDate and
 * mTitles from the item view, and unbind() clears them.
 */
package com.belletro.weather.module.daily;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class DailySurveyPastSection$ItemViewHolder_ViewBinding implements Unbinder {
    private DailySurveyPastSection.ItemViewHolder target;

    @UiThread
    public DailySurveyPastSection$ItemViewHolder_ViewBinding(DailySurveyPastSection.ItemViewHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType throws with the quoted field description when the id is missing
        // or the view is not a TextView.
        target.mDate = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'mDate'", TextView.class);
        target.mTitles = Utils.findRequiredViewAsType(source, R.id.daily_test_title, "field 'mTitles'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DailySurveyPastSection.ItemViewHolder target = this.target;
        // A second unbind() fails here because the first call set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mDate = null;
        target.mTitles = null;
    }
}
