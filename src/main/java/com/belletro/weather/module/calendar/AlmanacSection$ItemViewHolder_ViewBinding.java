/*
 * Fills the almanac card holder's lunar date, yi, ji, week and yiji fields from views found by id
 * in the item view, and releases them on unbind.
 */
package com.belletro.weather.module.calendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class AlmanacSection$ItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Set from construction until unbind; unbind checks it to catch a repeated call.
     */
    private AlmanacSection.ItemViewHolder holder;

    @UiThread
    public AlmanacSection$ItemViewHolder_ViewBinding(AlmanacSection.ItemViewHolder target,
            View source) {
        this.holder = target;
        target.mLunarDateView = Utils.findRequiredViewAsType(source, R.id.text_lunar_date,
                "field 'mLunarDateView'", TextView.class);
        target.mYi = Utils.findRequiredViewAsType(source, R.id.almanac_yi, "field 'mYi'",
                TextView.class);
        target.mJi = Utils.findRequiredViewAsType(source, R.id.almanac_ji, "field 'mJi'",
                TextView.class);
        target.mWeek = Utils.findRequiredViewAsType(source, R.id.week, "field 'mWeek'",
                TextView.class);
        target.mYiji = Utils.findRequiredViewAsType(source, R.id.yiji, "field 'mYiji'",
                RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The holder reference is cleared before the fields, so any later unbind takes the
        // exception branch.
        AlmanacSection.ItemViewHolder target = this.holder;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            target.mLunarDateView = null;
            target.mYi = null;
            target.mJi = null;
            target.mWeek = null;
            target.mYiji = null;
        }
    }
}
