/*
 * Feeds IndexEntity rows to a RecyclerView and hands view work to a pluggable ItemAdapter: each
 * row's itemType becomes the view type that comes back as itemType when a holder is created, and
 * binding gets the whole entity.
 */
package com.belletro.weather.widget.index;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of IndexEntity rows; the row views come from an ItemAdapter, by the rows' itemType.
 */
public class IndexRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Makes and binds the views of the rows. */
    public interface ItemAdapter<T> {
        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType);

        void onBindViewHolder(RecyclerView.ViewHolder holder, IndexEntity<T> entity);
    }

    private List<IndexEntity<T>> items = new ArrayList<>();
    private ItemAdapter<T> itemAdapter;

    public void setItemAdapter(ItemAdapter<T> itemAdapter) {
        this.itemAdapter = itemAdapter;
    }

    public void setItems(List<IndexEntity<T>> items) {
        // A null list becomes an empty one; the given list is kept by reference, and no change is
        // notified, so callers refresh the view themselves.
        this.items = items == null ? new ArrayList<IndexEntity<T>>() : items;
    }

    public List<IndexEntity<T>> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).itemType;
    }

    @Override
    public int getItemCount() {
        // Reports no rows until an ItemAdapter is set, so create and bind below are only reached
        // once itemAdapter exists.
        return itemAdapter == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return itemAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        itemAdapter.onBindViewHolder(holder, items.get(position));
    }
}
