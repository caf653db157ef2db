/*
 * Binds a NoteMedalRulesSection.ItemViewHolder to its row view by looking up the title and
 * description TextViews. The bind fails immediately if either view is missing. unbind nulls both
 * fields and may be called only once.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class NoteMedalRulesSection$ItemViewHolder_ViewBinding implements Unbinder {
  private NoteMedalRulesSection.ItemViewHolder target;

  @UiThread
  public NoteMedalRulesSection$ItemViewHolder_ViewBinding(NoteMedalRulesSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.medalTitleTv = Utils.findRequiredViewAsType(source, R.id.medal_title, "field 'medalTitleTv'", TextView.class);
    target.medalDescriptionTv = Utils.findRequiredViewAsType(source, R.id.medal_description, "field 'medalDescriptionTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteMedalRulesSection.ItemViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.medalTitleTv = null;
    target.medalDescriptionTv = null;
  }
}
