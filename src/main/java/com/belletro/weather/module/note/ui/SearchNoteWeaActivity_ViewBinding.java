/*
 * Connects SearchNoteWeaActivity's toolbar, search view, result list and empty view to the views
 * with matching ids in the given root; construction fails when a required view is missing or has
 * the wrong type. No listeners are set here, so unbind has only fields to clear.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.letv.leui.support.widget.searchview.LeSearchView;
import com.belletro.weathercal.R;

public class SearchNoteWeaActivity_ViewBinding implements Unbinder {
  private SearchNoteWeaActivity target;

  @UiThread
  public SearchNoteWeaActivity_ViewBinding(SearchNoteWeaActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", LeSearchView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.result_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.result_empty_view, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchNoteWeaActivity target = this.target;
    // A second unbind throws, since target is null after the first, and after the first call the
    // activity's four view fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSearchView = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
