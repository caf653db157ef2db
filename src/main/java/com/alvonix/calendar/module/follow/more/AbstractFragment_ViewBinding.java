/*
 * Butter Knife binding for AbstractFragment. The constructor looks up the recycler, loading and
 * empty views by id under the given root and assigns them to the fragment's package-visible
 * fields, failing if a view is missing or of the wrong type. unbind sets those fields back to
 * null.
 */
package com.alvonix.calendar.module.follow.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;

public class AbstractFragment_ViewBinding implements Unbinder {
  private AbstractFragment target;

  @UiThread
  public AbstractFragment_ViewBinding(AbstractFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", AVLoadingIndicatorView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyView'", EmptyTestLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
  }
}
