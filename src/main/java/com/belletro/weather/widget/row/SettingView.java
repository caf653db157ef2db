/*
 * Shows a vertical list of SettingItem rows. init reads the styled attributes into SettingAttrs
 * and passes them to a RowDecoration, and setData builds a fresh SettingItemAdapter for each list.
 */
package com.belletro.weather.widget.row;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.List;

public class SettingView extends RecyclerView {

    private SettingItemAdapter adapter;
    private SettingAttrs attrs;

    public SettingView(Context context) {
        super(context);
        init(context, null);
    }

    public SettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        this.attrs = new SettingAttrs(context, attrs);
        this.addItemDecoration(new RowDecoration(context, this.attrs));
        this.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Replaces any earlier adapter, so set the click listener after this call, since a listener
     * stays with the adapter it was set on. setSettingClickListener and refreshItem throw
     * NullPointerException if this has not run yet.
     */
    public void setData(List<SettingItem> itemList) {
        this.adapter = new SettingItemAdapter(itemList);
        this.setAdapter(adapter);
    }


    public void setSettingClickListener(OnSettingClickListener listener) {
        this.adapter.setSettingClickListener(listener);
    }

    /**
     * Rebinds only the row at this adapter position, for example after an item's checked or value
     * field was changed in place.
     */
    public void refreshItem(int position) {
        this.adapter.notifyItemChanged(position);
    }


    public interface OnSettingClickListener {
        boolean onSettingClick(SettingItem item, int position);
    }

}
