/*
 * Holds the shared state of the used-before lists (the activity, the current id and the items) and
 * creates each cell at the image height the subclass passes in; subclasses only bind.
 */
package com.eldeno.clock.starclock.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** The avatars or wallpapers used before, the alarm's own (currentId) first, in cells of imageHeightDp. */
abstract class UsedResAdapter<T> extends RecyclerView.Adapter<StarResCells.Cell> {
    /**
     * Not final because destroy() clears it, and the subclasses' taps check it.
     */
    protected Activity activity;
    protected final int currentId;
    protected final List<T> items = new ArrayList<>();
    private final int imageHeightDp;

    UsedResAdapter(Activity activity, int currentId, int imageHeightDp) {
        this.activity = activity;
        this.currentId = currentId;
        this.imageHeightDp = imageHeightDp;
    }

    /**
     * Replaces the list without notifying the view; null input throws.
     */
    public void setData(List<T> data) {
        items.clear();
        items.addAll(data);
    }

    /** This list has no title rows. */
    public boolean isHeader(int position) {
        return false;
    }

    public void destroy() {
        activity = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public StarResCells.Cell onCreateViewHolder(ViewGroup parent, int viewType) {
        return StarResCells.cell(parent, imageHeightDp);
    }
}
