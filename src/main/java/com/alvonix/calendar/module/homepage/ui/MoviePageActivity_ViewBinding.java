/*
 * Wires the film page's views into the activity's fields on construction and clears them in
 * unbind. The constructor looks up each id in the source view and casts it, so the layout must
 * contain every id with the matching view type. unbind nulls the same fields and the stored
 * target, so it can run only once.
 */
package com.alvonix.calendar.module.homepage.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;

/** Binds the views of the film page, as ButterKnife generates it. */
public class MoviePageActivity_ViewBinding implements Unbinder {
    private MoviePageActivity target;

    @UiThread
    public MoviePageActivity_ViewBinding(MoviePageActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the field in its message; the first failure stops binding, and the later fields stay
        // unset.
        target.mLeftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'mLeftImage'", ImageView.class);
        target.mDirector = Utils.findRequiredViewAsType(source, R.id.director, "field 'mDirector'", TextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
        target.mType = Utils.findRequiredViewAsType(source, R.id.type, "field 'mType'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBar'", AppBarLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", AVLoadingIndicatorView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyView'", EmptyTestLayout.class);
        target.mToolBarTv = Utils.findRequiredViewAsType(source, R.id.toolbar_tv, "field 'mToolBarTv'", TextView.class);
        target.mToolBarIv = Utils.findRequiredViewAsType(source, R.id.toolbar_iv, "field 'mToolBarIv'", ImageView.class);
        target.mCover = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mCover'", CollapsingToolbarLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoviePageActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields of a
        // stale activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding no longer holds the activity and any later
        // unbind hits the check above.
        this.target = null;

        // Every field set in the constructor is nulled here; a field added there must also be
        // cleared here, or the activity keeps views of a destroyed layout.
        target.mLeftImage = null;
        target.mDirector = null;
        target.mTime = null;
        target.mType = null;
        target.mTitle = null;
        target.mAppBar = null;
        target.mRecyclerView = null;
        target.mLoadingView = null;
        target.mEmptyView = null;
        target.mToolBarTv = null;
        target.mToolBarIv = null;
        target.mCover = null;
    }
}
