/*
 * Binds an AccountsAdapter row's name text and LeSwitch to the view holder's fields by id, and
 * throws during construction if either view is absent or of the wrong type. unbind nulls both
 * fields so the holder no longer refers to the views.
 */
package com.belletro.weather.module.rom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.widget.LeSwitch;
import com.belletro.weathercal.R;

public class AccountsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private AccountsAdapter.ItemViewHolder target;

  @UiThread
  public AccountsAdapter$ItemViewHolder_ViewBinding(AccountsAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.nameText = Utils.findRequiredViewAsType(source, R.id.account_name_txt, "field 'nameText'", TextView.class);
    target.mSwitchValue = Utils.findRequiredViewAsType(source, R.id.account_item_switch, "field 'mSwitchValue'", LeSwitch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountsAdapter.ItemViewHolder target = this.target;
    // Calling unbind again throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameText = null;
    target.mSwitchValue = null;
  }
}
