/*
 * Binds the two text views of a version-list row holder to their layout ids and nulls them again
 * on unbind. The constructor does the binding, and unbind may run only once per binding object.
 */
package com.belletro.weather.module.guide;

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

    // A required lookup: a row layout without a text view of this id and type fails here, with the
    // quoted field name in the message.
    target.versionName = Utils.findRequiredViewAsType(source, R.id.version_name, "field 'versionName'", TextView.class);
    target.versionDate = Utils.findRequiredViewAsType(source, R.id.version_date, "field 'versionDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VersionItemSection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind throw at the check above.
    this.target = null;

    target.versionName = null;
    target.versionDate = null;
  }
}
