/*
 * Binds CreateACActivity's toolbar field from the root view and clears it again. unbind drops its
 * target first, so a second call throws.
 */
package com.belletro.weather.module.remind.ac;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class CreateACActivity_ViewBinding implements Unbinder {
    private CreateACActivity target;

    @UiThread
    public CreateACActivity_ViewBinding(CreateACActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the toolbar id is missing or is not a Toolbar.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateACActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
    }
}
