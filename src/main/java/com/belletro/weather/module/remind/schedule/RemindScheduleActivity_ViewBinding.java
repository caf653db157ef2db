/*
 * Connects RemindScheduleActivity's four view fields to the views in its layout. The constructor
 * finds each required view by id and type and assigns it to the activity. The quoted field name is
 * used in the error raised when a view is missing or has the wrong type. unbind() nulls those
 * fields and drops the target, so a second call throws IllegalStateException.
 */
package com.belletro.weather.module.remind.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class RemindScheduleActivity_ViewBinding implements Unbinder {
    private RemindScheduleActivity target;

    @UiThread
    public RemindScheduleActivity_ViewBinding(RemindScheduleActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.remind_schedule_recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.pastLayout = Utils.findRequiredViewAsType(source, R.id.remind_schedule_past_layout, "field 'pastLayout'", RelativeLayout.class);
        target.noDataView = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noDataView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied before being cleared, so the fields can still be nulled through the
        // local reference.
        RemindScheduleActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRecyclerView = null;
        target.pastLayout = null;
        target.noDataView = null;
    }
}
