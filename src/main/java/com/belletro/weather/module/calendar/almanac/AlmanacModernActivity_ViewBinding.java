/*
 * Looks up the activity's four views by id in the given root view and assigns them to its fields
 * when constructed. unbind() later sets those fields to null so the views can be released.
 */
package com.belletro.weather.module.calendar.almanac;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.index.IndexBar;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weathercal.R;

public class AlmanacModernActivity_ViewBinding implements Unbinder {
    private AlmanacModernActivity target;

    @UiThread
    public AlmanacModernActivity_ViewBinding(AlmanacModernActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or wrong view type fails at bind time, with the
        // quoted field name in the message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mIndexBar = Utils.findRequiredViewAsType(source, R.id.index_bar, "field 'mIndexBar'", IndexBar.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", AVLoadingIndicatorView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyView'", EmptyTestLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlmanacModernActivity target = this.target;
        // Clearing target first means a second unbind fails loudly instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mIndexBar = null;
        target.mLoadingView = null;
        target.mEmptyView = null;
    }
}
