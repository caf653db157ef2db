/*
 * Links PlayActivity's toolbar, web container and empty-view fields to views found by id under a
 * root view, and clears them again on unbind.
 */
package com.belletro.weather.module.browser;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weathercal.R;

public class PlayActivity_ViewBinding implements Unbinder {
    private PlayActivity activity;

    @UiThread
    public PlayActivity_ViewBinding(PlayActivity target, View source) {
        this.activity = target;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar,
                "field 'mToolbar'", Toolbar.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container,
                "field 'mContainer'",
                FrameLayout.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout,
                "field 'mEmptyView'", EmptyTestLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // activity is nulled here, so a second unbind throws. Nulling the fields lets the activity
        // drop its view references.
        PlayActivity target = this.activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            target.mToolbar = null;
            target.mContainer = null;
            target.mEmptyView = null;
        }
    }
}
