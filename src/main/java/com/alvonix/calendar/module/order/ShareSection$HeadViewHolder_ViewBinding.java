/*
 * Attaches a ShareSection.HeadViewHolder to the title and more TextViews of an inflated header
 * view through ButterKnife's required-view lookup, which fails if either id is missing or has
 * another type, and detaches them again in unbind.
 */
package com.alvonix.calendar.module.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class ShareSection$HeadViewHolder_ViewBinding implements Unbinder {
    private ShareSection.HeadViewHolder target;

    @UiThread
    public ShareSection$HeadViewHolder_ViewBinding(ShareSection.HeadViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareSection.HeadViewHolder target = this.target;
        // Nulling target first makes a second unbind throw instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.more = null;
    }
}
