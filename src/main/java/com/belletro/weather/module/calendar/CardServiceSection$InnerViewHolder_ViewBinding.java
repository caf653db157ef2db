/*
 * Links a service tile holder's logo image and name text to views found by id, and clears both on
 * unbind.
 */
package com.belletro.weather.module.calendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class CardServiceSection$InnerViewHolder_ViewBinding implements Unbinder {
    private CardServiceSection.InnerViewHolder holder;

    @UiThread
    public CardServiceSection$InnerViewHolder_ViewBinding(CardServiceSection.InnerViewHolder target,
            View source) {
        this.holder = target;
        target.mServiceImage = Utils.findRequiredViewAsType(source, R.id.item_service_logo,
                "field 'mServiceImage'", ImageView.class);
        target.mServiceName = Utils.findRequiredViewAsType(source, R.id.item_service_name,
                "field 'mServiceName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Throws if the bindings were already cleared; otherwise drops the holder first, then the
        // views.
        CardServiceSection.InnerViewHolder target = this.holder;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            target.mServiceImage = null;
            target.mServiceName = null;
        }
    }
}
