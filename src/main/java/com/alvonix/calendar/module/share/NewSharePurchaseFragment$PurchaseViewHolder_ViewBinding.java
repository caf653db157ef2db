/*
 * Binds the action TextView of a purchase-button row into its holder and clears it again on
 * unbind. The fragment binds two button variants, and both use this same view.
 */
package com.alvonix.calendar.module.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class NewSharePurchaseFragment$PurchaseViewHolder_ViewBinding implements Unbinder {
  private NewSharePurchaseFragment.PurchaseViewHolder holder;

  @UiThread
  public NewSharePurchaseFragment$PurchaseViewHolder_ViewBinding(NewSharePurchaseFragment.PurchaseViewHolder holder,
      View source) {
    this.holder = holder;
    holder.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewSharePurchaseFragment.PurchaseViewHolder holder = this.holder;
    // unbind works once; calling it again after the holder was cleared throws.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.action = null;
  }
}
