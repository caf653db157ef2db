/*
 * Binds the title and date TextViews of an EventSection row to its holder by id, and throws at
 * construction if either view is absent or of the wrong type.
 */
package com.belletro.weather.module.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class EventSection$ItemViewHolder_ViewBinding implements Unbinder {
  private EventSection.ItemViewHolder target;

  @UiThread
  public EventSection$ItemViewHolder_ViewBinding(EventSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.remind_item_name, "field 'mName'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.remind_item_date, "field 'mDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventSection.ItemViewHolder target = this.target;
    // After the first unbind target is null, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mDate = null;
  }
}
