/*
 * Fills each view field of a ShareSection.ItemViewHolder from an inflated item row on
 * construction, and empties them all in unbind so the holder stops holding the row's views once
 * bindings are cleared. The description strings name the holder field, not the view id, and only
 * show up in ButterKnife's error when a required id is missing or has the wrong type.
 */
package com.alvonix.calendar.module.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class ShareSection$ItemViewHolder_ViewBinding implements Unbinder {
    private ShareSection.ItemViewHolder target;

    @UiThread
    public ShareSection$ItemViewHolder_ViewBinding(ShareSection.ItemViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
        // Several fields take ids spelled differently from their names, such as issue_price from
        // issue_n_price, so renaming a layout id means changing it both here and in the holder's
        // @BindView annotation.
        target.issue_price = Utils.findRequiredViewAsType(source, R.id.issue_n_price, "field 'issue_price'", TextView.class);
        target.pe_issue = Utils.findRequiredViewAsType(source, R.id.pe_n_issue, "field 'pe_issue'", TextView.class);
        target.share_issued = Utils.findRequiredViewAsType(source, R.id.share_n_issued, "field 'share_issued'", TextView.class);
        target.apply_ont = Utils.findRequiredViewAsType(source, R.id.apply_n_ont, "field 'apply_ont'", TextView.class);
        target.alarm = Utils.findRequiredViewAsType(source, R.id.alarm, "field 'alarm'", TextView.class);
        // sub_title is the one field looked up as a RelativeLayout rather than a TextView.
        target.sub_title = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'sub_title'", RelativeLayout.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.sc = Utils.findRequiredViewAsType(source, R.id.sc, "field 'sc'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareSection.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.code = null;
        target.issue_price = null;
        target.pe_issue = null;
        target.share_issued = null;
        target.apply_ont = null;
        target.alarm = null;
        target.sub_title = null;
        target.date = null;
        target.sc = null;
    }
}
