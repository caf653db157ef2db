/*
 * Binds a CheckboxViewHolder's label and checkbox fields to the views with those ids inside one
 * row view, and releases them on unbind. Each lookup throws if its id is missing or the view has
 * another type, so a row layout must contain both views.
 */
package com.belletro.weather.module.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.letv.shared.widget.LeCheckBox;

public class MineFragment$CheckboxViewHolder_ViewBinding implements Unbinder {
  private MineFragment.CheckboxViewHolder target;

  @UiThread
  public MineFragment$CheckboxViewHolder_ViewBinding(MineFragment.CheckboxViewHolder target,
      View source) {
    this.target = target;

    target.value = Utils.findRequiredViewAsType(source, R.id.remind_value, "field 'value'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.remind_checkbox, "field 'checkbox'", LeCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment.CheckboxViewHolder target = this.target;
    // Unbind may run only once: the target is nulled first, so a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.value = null;
    target.checkbox = null;
  }
}
