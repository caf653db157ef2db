/*
 * Finds the toolbar view of a FollowMoreActivity, stores it in the activity's mToolbar field, and
 * clears that field again on unbind.
 */
package com.alvonix.calendar.module.follow.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class FollowMoreActivity_ViewBinding implements Unbinder {
    private FollowMoreActivity target;

    @UiThread
    public FollowMoreActivity_ViewBinding(FollowMoreActivity target) {
        // When no root view is given, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FollowMoreActivity_ViewBinding(FollowMoreActivity target, View source) {
        this.target = target;

        // The toolbar id is required, and the lookup fails if that view is absent or is not a
        // Toolbar.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FollowMoreActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
    }
}
