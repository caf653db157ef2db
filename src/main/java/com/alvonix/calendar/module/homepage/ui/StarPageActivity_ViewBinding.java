/*
 * Connects StarPageActivity's view fields to the views of its layout and clears them again. The
 * constructor finds each field's view by id under a source view and assigns it to the activity;
 * unbind sets the same fields back to null. The two lists must name the same fields, or a view
 * would stay referenced after unbind.
 */
package com.alvonix.calendar.module.homepage.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.alvonix.calendar.module.follow.FollowButton;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;

public class StarPageActivity_ViewBinding implements Unbinder {
    private StarPageActivity target;

    /**
     * Uses the window's decor view as the search root, so the activity's layout must already be
     * set; otherwise the required lookups fail.
     */
    @UiThread
    public StarPageActivity_ViewBinding(StarPageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StarPageActivity_ViewBinding(StarPageActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type. The quoted text
        // names the field in that error.
        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBar'", AppBarLayout.class);
        target.mToolBarTv = Utils.findRequiredViewAsType(source, R.id.toolbar_tv, "field 'mToolBarTv'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mToolBarIv = Utils.findRequiredViewAsType(source, R.id.toolbar_iv, "field 'mToolBarIv'", ImageView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", AVLoadingIndicatorView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyView'", EmptyTestLayout.class);
        target.mCover = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mCover'", CollapsingToolbarLayout.class);
        target.mLeftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'mLeftImage'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.title, "field 'mName'", TextView.class);
        target.mType = Utils.findRequiredViewAsType(source, R.id.type, "field 'mType'", TextView.class);
        target.mBirthday = Utils.findRequiredViewAsType(source, R.id.time, "field 'mBirthday'", TextView.class);
        target.mFbtn = Utils.findRequiredViewAsType(source, R.id.follow_btn, "field 'mFbtn'", FollowButton.class);
        target.mBirthIcon = Utils.findRequiredViewAsType(source, R.id.birthday_icon, "field 'mBirthIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target before the fields are reset makes a second unbind throw
        // IllegalStateException instead of running again.
        StarPageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field bound in the constructor is reset, so the activity holds no view references
        // after unbind.
        target.mAppBar = null;
        target.mToolBarTv = null;
        target.mRecyclerView = null;
        target.mToolBarIv = null;
        target.mLoadingView = null;
        target.mEmptyView = null;
        target.mCover = null;
        target.mLeftImage = null;
        target.mName = null;
        target.mType = null;
        target.mBirthday = null;
        target.mFbtn = null;
        target.mBirthIcon = null;
    }
}
