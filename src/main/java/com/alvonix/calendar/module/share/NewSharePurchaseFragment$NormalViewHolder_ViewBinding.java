/*
 * Fills every TextView field of a share-row holder from the row's view at construction, failing at
 * once if any required id is absent. unbind clears the same fields plus its own holder reference
 * so the row's views are no longer reachable through the holder.
 */
package com.alvonix.calendar.module.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

/**
 * Binds the eight views of a share row.
 */
public class NewSharePurchaseFragment$NormalViewHolder_ViewBinding implements Unbinder {
  private NewSharePurchaseFragment.NormalViewHolder holder;

  @UiThread
  public NewSharePurchaseFragment$NormalViewHolder_ViewBinding(NewSharePurchaseFragment.NormalViewHolder holder,
      View source) {
    this.holder = holder;
    // Each lookup throws if the id is missing or the view is not a TextView, and the quoted field
    // name appears in that error message.
    holder.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    holder.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    // Field names and view ids differ from here on (issue_price comes from issue_n_price, and
    // pe_issue, share_issued and apply_ont follow the same pattern), so a rename must change both
    // sides.
    holder.issue_price = Utils.findRequiredViewAsType(source, R.id.issue_n_price, "field 'issue_price'", TextView.class);
    holder.pe_issue = Utils.findRequiredViewAsType(source, R.id.pe_n_issue, "field 'pe_issue'", TextView.class);
    holder.share_issued = Utils.findRequiredViewAsType(source, R.id.share_n_issued, "field 'share_issued'", TextView.class);
    holder.apply_ont = Utils.findRequiredViewAsType(source, R.id.apply_n_ont, "field 'apply_ont'", TextView.class);
    holder.alarm = Utils.findRequiredViewAsType(source, R.id.alarm, "field 'alarm'", TextView.class);
    holder.sc = Utils.findRequiredViewAsType(source, R.id.sc, "field 'sc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewSharePurchaseFragment.NormalViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference before clearing the fields is what makes a repeated unbind throw
    // above.
    this.holder = null;

    holder.title = null;
    holder.code = null;
    holder.issue_price = null;
    holder.pe_issue = null;
    holder.share_issued = null;
    holder.apply_ont = null;
    holder.alarm = null;
    holder.sc = null;
  }
}
