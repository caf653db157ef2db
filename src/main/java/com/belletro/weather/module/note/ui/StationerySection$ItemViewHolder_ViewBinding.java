/*
 * Binds the two ImageView fields of StationerySection.ItemViewHolder, the selection mark and the
 * preview image, to views in the item layout. Unbind clears them and can run only once per
 * binding.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class StationerySection$ItemViewHolder_ViewBinding implements Unbinder {
  private StationerySection.ItemViewHolder target;

  @UiThread
  public StationerySection$ItemViewHolder_ViewBinding(StationerySection.ItemViewHolder target,
      View source) {
    this.target = target;

    // Both lookups fail at bind time if the view is absent or is not an ImageView.
    target.selectIv = Utils.findRequiredViewAsType(source, R.id.iv_stationery_selected, "field 'selectIv'", ImageView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.img_item_view, "field 'preview'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StationerySection.ItemViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectIv = null;
    target.preview = null;
  }
}
