/*
 * Binds the toolbar, list, loader and empty view of DailyTestSubscribeActivity by id. unbind nulls
 * them, so later calls such as showLoading find mLoadingView null and do nothing.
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

public class DailyTestSubscribeActivity_ViewBinding implements Unbinder {
	private DailyTestSubscribeActivity activity;

	@UiThread public DailyTestSubscribeActivity_ViewBinding(DailyTestSubscribeActivity activity) {
		// With no root given, lookups use the window's decor view.
		this(activity, activity.getWindow().getDecorView());
	}

	@UiThread public DailyTestSubscribeActivity_ViewBinding(DailyTestSubscribeActivity activity,
			View sources) {
		this.activity = activity;
		// Each required lookup throws if the id is absent or the view type differs, so the layout
		// must hold all four ids.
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
		DailyTestSubscribeActivity target = this.activity;
		// activity is set to null on the first call, so a second unbind throws here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		this.activity = null;

		target.mToolbar = null;
		target.mRecyclerView = null;
		target.mLoadingView = null;
		target.mEmptyView = null;
	}
}
