/*
 * Wires FollowPagerActivity's toolbar, pager, tab strip, empty, loading and empty-follow views
 * from a root view, and clears them again in unbind.
 */
package com.alvonix.calendar.module.follow.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.alvonix.calendar.widget.EmptyFollowLayout;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.slidetab.SlidingTabLayout;

/** Binds the views of the follow pager, as ButterKnife generates it. */
public class FollowPagerActivity_ViewBinding implements Unbinder {
    private FollowPagerActivity target;

    @UiThread
    public FollowPagerActivity_ViewBinding(FollowPagerActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type throws an
        // IllegalStateException whose message names the field, e.g. 'field mToolbar'.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyView'", EmptyTestLayout.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", AVLoadingIndicatorView.class);
        target.mEmptyFollowLayout = Utils.findRequiredViewAsType(source, R.id.empty_follow_layout, "field 'mEmptyFollowLayout'", EmptyFollowLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FollowPagerActivity target = this.target;
        // A second unbind throws, because the first one nulls target before clearing the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Leaves the activity holding no references to these views.
        target.mToolbar = null;
        target.mViewPager = null;
        target.mTabLayout = null;
        target.mEmptyView = null;
        target.mLoadingView = null;
        target.mEmptyFollowLayout = null;
    }
}
