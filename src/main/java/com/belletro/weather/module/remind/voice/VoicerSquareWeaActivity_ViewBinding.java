/*
 * Connects a VoicerSquareWeaActivity to its views. The constructor finds the loading indicator,
 * the empty layout and the voice list by id under the given root view and stores them in the
 * activity's fields, each lookup requiring the stated type. unbind nulls those fields and forgets
 * the activity, so calling it a second time throws IllegalStateException.
 */
package com.belletro.weather.module.remind.voice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weathercal.R;

public class VoicerSquareWeaActivity_ViewBinding implements Unbinder {
  private VoicerSquareWeaActivity target;

  @UiThread
  public VoicerSquareWeaActivity_ViewBinding(VoicerSquareWeaActivity target, View source) {
    this.target = target;

    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingView'", AVLoadingIndicatorView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyView'", EmptyTestLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.voicer_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoicerSquareWeaActivity target = this.target;
    // The target is null after a first unbind, which makes a repeated call fail instead of
    // silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.mEmptyView = null;
    target.recyclerView = null;
  }
}
