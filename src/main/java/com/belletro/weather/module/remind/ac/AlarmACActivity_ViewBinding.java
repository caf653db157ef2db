/*
 * Binds the activity's four view fields by id and clears them again. The constructor looks up each
 * required view in the source view, casts it and assigns it to the target field. unbind drops the
 * target reference first and then nulls every field it set.
 */
package com.belletro.weather.module.remind.ac;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class AlarmACActivity_ViewBinding implements Unbinder {
    private AlarmACActivity target;

    @UiThread
    public AlarmACActivity_ViewBinding(AlarmACActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view has the wrong class. The
        // quoted field name is used in that error message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.remind_bac_container, "field 'container'", FrameLayout.class);
        target.pastLayout = Utils.findRequiredViewAsType(source, R.id.remind_past_layout, "field 'pastLayout'", RelativeLayout.class);
        target.pastTxt = Utils.findRequiredViewAsType(source, R.id.remind_past_txt, "field 'pastTxt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlarmACActivity target = this.target;
        // The target is nulled on the first call, so a second unbind throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.container = null;
        target.pastLayout = null;
        target.pastTxt = null;
    }
}
