package com.belletro.weather.module.calendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

/**
 * Sets the header title field from the source view and clears it on unbind.
 */
public class TodoSection$HeaderViewHolder_ViewBinding implements Unbinder {
  private TodoSection.HeaderViewHolder target;

  @UiThread
  public TodoSection$HeaderViewHolder_ViewBinding(TodoSection.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Throws if event_title is missing or is not a TextView.
    target.eventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'eventTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TodoSection.HeaderViewHolder target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventTitle = null;
  }
}
