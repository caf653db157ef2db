/*
 * Binds the service card holder's nested RecyclerView by id and clears it on unbind.
 */
package com.belletro.weather.module.calendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class CardServiceSection$ItemViewHolder_ViewBinding implements Unbinder {
    private CardServiceSection.ItemViewHolder holder;

    @UiThread
    public CardServiceSection$ItemViewHolder_ViewBinding(CardServiceSection.ItemViewHolder target,
            View source) {
        this.holder = target;
        // Fails with an error naming mRecyclerView if recycler_common_view is missing or is not a
        // RecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_common_view,
                "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A null holder means unbind already ran, so a second call throws.
        CardServiceSection.ItemViewHolder target = this.holder;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            target.mRecyclerView = null;
        }
    }
}
