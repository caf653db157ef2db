/*
 * Binds the history header holder's title, clear button and divider fields to views looked up by
 * id in the inflated header layout. The constructor fills the fields, and unbind nulls them so the
 * holder no longer keeps the views.
 */
package com.belletro.weather.module.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class HistorySection$HeaderViewHolder_ViewBinding implements Unbinder {
  private HistorySection.HeaderViewHolder target;

  @UiThread
  public HistorySection$HeaderViewHolder_ViewBinding(HistorySection.HeaderViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so ButterKnife throws when the header layout lacks the id or the
    // view has another type.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mClearButton = Utils.findRequiredViewAsType(source, com.belletro.weathercal.R.id.clear_button, "field 'mClearButton'", ImageView.class);
    target.mDivider = Utils.findRequiredView(source, com.belletro.weathercal.R.id.header_divider, "field 'mDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HistorySection.HeaderViewHolder target = this.target;
    // The target is cleared on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mClearButton = null;
    target.mDivider = null;
  }
}
