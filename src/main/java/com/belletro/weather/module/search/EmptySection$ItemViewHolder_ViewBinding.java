/*
 * Binds the hint TextView of an EmptySection row to its holder by id and throws if the view is
 * absent; unbind nulls the field and throws if called a second time.
 */
package com.belletro.weather.module.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class EmptySection$ItemViewHolder_ViewBinding implements Unbinder {
  private EmptySection.ItemViewHolder target;

  @UiThread
  public EmptySection$ItemViewHolder_ViewBinding(EmptySection.ItemViewHolder target, View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.no_search_hint, "field 'mText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptySection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
