/*
 * Fills the six view fields of a NormalEventContainer from a source view by resource id, and
 * clears them again on unbind. A binding instance can be unbound only once.
 */
package com.belletro.weather.module.calendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.letv.shared.widget.LeCheckBox;
import com.belletro.weathercal.R;

public class NormalEventContainer_ViewBinding implements Unbinder {
  private NormalEventContainer target;

  @UiThread
  public NormalEventContainer_ViewBinding(NormalEventContainer target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type. The layout
    // must therefore hold all six views, event_tag included.
    target.mEventPriority = Utils.findRequiredViewAsType(source, R.id.event_priority, "field 'mEventPriority'", ImageView.class);
    target.mEventTime = Utils.findRequiredViewAsType(source, R.id.event_time, "field 'mEventTime'", TextView.class);
    target.mEventDescription = Utils.findRequiredViewAsType(source, R.id.event_description, "field 'mEventDescription'", TextView.class);
    target.mEventTag = Utils.findRequiredViewAsType(source, R.id.event_tag, "field 'mEventTag'", TextView.class);
    target.mEventCategoryLogo = Utils.findRequiredViewAsType(source, R.id.event_category_logo, "field 'mEventCategoryLogo'", ImageView.class);
    target.mEventCheckbox = Utils.findRequiredViewAsType(source, R.id.todo_checkbox, "field 'mEventCheckbox'", LeCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NormalEventContainer target = this.target;
    // Clearing target first makes a second unbind fail with this exception instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEventPriority = null;
    target.mEventTime = null;
    target.mEventDescription = null;
    target.mEventTag = null;
    target.mEventCategoryLogo = null;
    target.mEventCheckbox = null;
  }
}
