package com.belletro.weather.module.calendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.letv.shared.widget.LeCheckBox;
import com.belletro.weathercal.R;

public class TodoSection$ItemViewHolder_ViewBinding implements Unbinder {
  private TodoSection.ItemViewHolder target;

  @UiThread
  public TodoSection$ItemViewHolder_ViewBinding(TodoSection.ItemViewHolder target, View source) {
    this.target = target;

    // The priority badge is looked up as a plain View with no type check, matching the holder
    // field. The other five lookups also check the class and throw on a mismatch or a missing id.
    target.mEventPriority = Utils.findRequiredView(source, R.id.event_priority, "field 'mEventPriority'");
    target.mEventTime = Utils.findRequiredViewAsType(source, R.id.event_time, "field 'mEventTime'", TextView.class);
    target.mEventDescription = Utils.findRequiredViewAsType(source, R.id.event_description, "field 'mEventDescription'", TextView.class);
    target.mEventTag = Utils.findRequiredViewAsType(source, R.id.event_tag, "field 'mEventTag'", TextView.class);
    target.mEventCheckbox = Utils.findRequiredViewAsType(source, R.id.todo_checkbox, "field 'mEventCheckbox'", LeCheckBox.class);
    target.mTodoSection = Utils.findRequiredViewAsType(source, R.id.todo_container, "field 'mTodoSection'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TodoSection.ItemViewHolder target = this.target;
    // Nulling target before the fields means a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEventPriority = null;
    target.mEventTime = null;
    target.mEventDescription = null;
    target.mEventTag = null;
    target.mEventCheckbox = null;
    target.mTodoSection = null;
  }
}
