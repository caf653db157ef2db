/*
 * Fills and clears the two view fields of a BirthdayEditWeaFragment.RemindViewHolder. The
 * constructor looks up the required remind_value text view and remind_checkbox view in the given
 * root view and assigns them to the holder, and unbind sets both back to null.
 */
package com.belletro.weather.module.remind.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.letv.shared.widget.LeCheckBox;

public class BirthdayEditWeaFragment$RemindViewHolder_ViewBinding implements Unbinder {
  private BirthdayEditWeaFragment.RemindViewHolder target;

  @UiThread
  public BirthdayEditWeaFragment$RemindViewHolder_ViewBinding(
      BirthdayEditWeaFragment.RemindViewHolder target, View source) {
    this.target = target;

    target.remindValue = Utils.findRequiredViewAsType(source, R.id.remind_value, "field 'remindValue'", TextView.class);
    target.remindCheckBox = Utils.findRequiredViewAsType(source, R.id.remind_checkbox, "field 'remindCheckBox'", LeCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BirthdayEditWeaFragment.RemindViewHolder target = this.target;
    // A second unbind finds the target already dropped and fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remindValue = null;
    target.remindCheckBox = null;
  }
}
