/*
 * Fills the name and date text fields of a version list item holder from its item view and clears
 * them on unbind. Each lookup throws if its id is missing or is not a TextView. Calling unbind a
 * second time throws because the target is already cleared.
 */
package com.alvonix.calendar.module.guide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class VersionItemSection$ItemViewHolder_ViewBinding implements Unbinder {
  private VersionItemSection.ItemViewHolder target;

  @UiThread
  public VersionItemSection$ItemViewHolder_ViewBinding(VersionItemSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.versionName = Utils.findRequiredViewAsType(source, R.id.version_name, "field 'versionName'", TextView.class);
    target.versionDate = Utils.findRequiredViewAsType(source, R.id.version_date, "field 'versionDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VersionItemSection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionName = null;
    target.versionDate = null;
  }
}
