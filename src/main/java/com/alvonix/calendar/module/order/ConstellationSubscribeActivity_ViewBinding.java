/*
 * Binds the four views of ConstellationSubscribeActivity by id and clears them again. The
 * constructor looks each id up under the given root and stores the view in the activity's field;
 * unbind nulls those fields and may run only once.
 */
package com.alvonix.calendar.module.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;

public class ConstellationSubscribeActivity_ViewBinding implements Unbinder {
	private ConstellationSubscribeActivity activity;

	@UiThread public ConstellationSubscribeActivity_ViewBinding(
			ConstellationSubscribeActivity activity) {
		// Without an explicit root, views are looked up in the window's decor view.
		this(activity, activity.getWindow().getDecorView());
	}

	@UiThread public ConstellationSubscribeActivity_ViewBinding(
			ConstellationSubscribeActivity activity, View sources) {
		this.activity = activity;
		// findRequiredViewAsType throws if the id is absent or the view has another type, so the
		// layout must hold all four ids.
		activity.mToolbar = Utils.findRequiredViewAsType(sources, R.id.toolbar, "field 'mToolbar'",
				Toolbar.class);
		activity.mRecyclerView =
				Utils.findRequiredViewAsType(sources, R.id.recycler_view, "field 'mRecyclerView'",
						RecyclerView.class);
		activity.mLoadingView =
				Utils.findRequiredViewAsType(sources, R.id.loading, "field 'mLoadingView'",
						AVLoadingIndicatorView.class);
		activity.mEmptyView =
				Utils.findRequiredViewAsType(sources, R.id.empty_layout, "field 'mEmptyView'",
						EmptyTestLayout.class);
	}

	@CallSuper @Override public void unbind() {
		ConstellationSubscribeActivity target = this.activity;
		// activity is set to null on the first call, so a second unbind throws here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		this.activity = null;

		target.mToolbar = null;
		target.mRecyclerView = null;
		target.mLoadingView = null;
		target.mEmptyView = null;
	}
}
