/*
 * Binds the date TextView of a date sub-heading row into its holder, throwing at construction if
 * that view is missing, and releases it on unbind.
 */
package com.alvonix.calendar.module.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class NewSharePurchaseFragment$SubHeadViewHolder_ViewBinding implements Unbinder {
  private NewSharePurchaseFragment.SubHeadViewHolder holder;

  @UiThread
  public NewSharePurchaseFragment$SubHeadViewHolder_ViewBinding(NewSharePurchaseFragment.SubHeadViewHolder holder,
      View source) {
    this.holder = holder;
    // The fragment later writes the entry's head text into this view, so the binding must exist
    // before onBindViewHolder runs.
    holder.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewSharePurchaseFragment.SubHeadViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.date = null;
  }
}
