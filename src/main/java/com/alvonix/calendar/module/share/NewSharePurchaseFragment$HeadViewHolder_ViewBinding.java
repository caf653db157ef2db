/*
 * Looks up the single header TextView of a title row and stores it in the holder's head field.
 * unbind later clears that field and the kept holder reference, and it may be called only once per
 * binding.
 */
package com.alvonix.calendar.module.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class NewSharePurchaseFragment$HeadViewHolder_ViewBinding implements Unbinder {
  private NewSharePurchaseFragment.HeadViewHolder holder;

  @UiThread
  public NewSharePurchaseFragment$HeadViewHolder_ViewBinding(NewSharePurchaseFragment.HeadViewHolder holder,
      View source) {
    this.holder = holder;
    holder.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewSharePurchaseFragment.HeadViewHolder holder = this.holder;
    // A second unbind finds the holder already nulled and fails here instead of silently doing
    // nothing.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.head = null;
  }
}
