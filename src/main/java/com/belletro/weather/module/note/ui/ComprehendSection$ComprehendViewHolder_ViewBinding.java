/*
 * Looks up the content and origin TextViews in a row view and stores them on a
 * ComprehendViewHolder, and clears both fields again on unbind. The constructor fills the fields,
 * and unbind may run only once per binding.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class ComprehendSection$ComprehendViewHolder_ViewBinding implements Unbinder {
  private ComprehendSection.ComprehendViewHolder target;

  @UiThread
  public ComprehendSection$ComprehendViewHolder_ViewBinding(
      ComprehendSection.ComprehendViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row layout or the view is not a TextView, so
    // a layout mismatch fails at bind time rather than at setText.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.origin = Utils.findRequiredViewAsType(source, R.id.origin, "field 'origin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComprehendSection.ComprehendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the stored target before clearing the fields makes a second unbind hit the guard
    // above instead of silently repeating.
    this.target = null;

    target.content = null;
    target.origin = null;
  }
}
