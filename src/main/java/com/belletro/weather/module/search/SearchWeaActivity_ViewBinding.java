/*
 * Binds the search screen's toolbar, search view, result frame, history recycler view and tips
 * image to views by id in the activity layout. The constructor fills all five fields, each as a
 * required view of the stated type, so a missing id or a type mismatch throws during binding. The
 * recycler view comes from the content_frame id, while the result frame uses result_frame. unbind
 * nulls every field once.
 */
package com.belletro.weather.module.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.letv.leui.support.widget.searchview.LeSearchView;
import com.belletro.weathercal.R;

public class SearchWeaActivity_ViewBinding implements Unbinder {
  private SearchWeaActivity target;

  @UiThread
  public SearchWeaActivity_ViewBinding(SearchWeaActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", LeSearchView.class);
    target.mResultContainer = Utils.findRequiredViewAsType(source, R.id.result_frame, "field 'mResultContainer'", FrameLayout.class);
    // The history list is a RecyclerView found under the content_frame id, not a frame layout.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'mRecyclerView'", RecyclerView.class);
    target.mSearchTips = Utils.findRequiredViewAsType(source, R.id.search_tips, "field 'mSearchTips'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchWeaActivity target = this.target;
    // A second unbind throws because the target reference was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSearchView = null;
    target.mResultContainer = null;
    target.mRecyclerView = null;
    target.mSearchTips = null;
  }
}
