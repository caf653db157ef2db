/*
 * Binds the event section header's title TextView by id inside the source view and clears it on
 * unbind; the lookup fails when the id is absent or not a TextView. Unbinding a second time
 * throws.
 */
package com.belletro.weather.module.calendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class EventSection$HeaderViewHolder_ViewBinding implements Unbinder {
  private EventSection.HeaderViewHolder target;

  @UiThread
  public EventSection$HeaderViewHolder_ViewBinding(EventSection.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.eventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'eventTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventSection.HeaderViewHolder target = this.target;
    // A null target means unbind already ran, so the repeat call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventTitle = null;
  }
}
