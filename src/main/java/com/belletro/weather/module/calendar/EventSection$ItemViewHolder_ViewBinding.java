/*
 * Binds the event item's FrameLayout container by id inside the source view and clears it on
 * unbind; the lookup fails when the id is absent or not a FrameLayout. Unbinding a second time
 * throws.
 */
package com.belletro.weather.module.calendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import com.belletro.weathercal.R;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EventSection$ItemViewHolder_ViewBinding implements Unbinder {
  private EventSection.ItemViewHolder target;

  @UiThread
  public EventSection$ItemViewHolder_ViewBinding(EventSection.ItemViewHolder target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventSection.ItemViewHolder target = this.target;
    // A null target means unbind already ran, so the repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
  }
}
