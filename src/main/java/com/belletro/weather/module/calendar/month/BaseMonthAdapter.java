/*
 * Keeps its own copy of the items and exposes a RecyclerView.Adapter that hands holder creation
 * and binding to the subclass. setItems replaces the whole list and refreshes with
 * notifyDataSetChanged. getItemCount and getItem read that same list, so the adapter and callers
 * stay in step. A click listener is attached on each bind and reports the holder's current adapter
 * position to the listener set through setOnItemClickListener.
 */
package com.belletro.weather.module.calendar.month;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items shown through a RecyclerView adapter: subclasses create holders and bind each
 * item; a click on an item is handed to the OnItemClickListener.
 */
abstract class BaseMonthAdapter<T> {
    protected final Context mContext;
    protected final LayoutInflater mInflater;
    /**
     * Filled by copying in setItems, so later changes to the caller's list reach the adapter only
     * through another setItems call.
     */
    private final List<T> mItems = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * Created once with the object; getAdapter returns this same instance for the RecyclerView to
     * use.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter =
            new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return BaseMonthAdapter.this.onCreateViewHolder(parent, viewType);
                }

                @Override
                public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                    BaseMonthAdapter.this.onBindViewHolder(holder, mItems.get(position), position);
                    // A fresh listener is attached on every bind, replacing the one left from the
                    // holder's previous item.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time rather than taken from bind,
                            // since items can move after binding. NO_POSITION, seen during a
                            // pending layout change, is ignored, as are clicks before a listener
                            // is set.
                            int pos = holder.getAdapterPosition();
                            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                                onItemClickListener.onItemClick(pos);
                            }
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    return mItems.size();
                }
            };

    BaseMonthAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter() {
        return adapter;
    }

    /**
     * items must not be null, since addAll would throw after the list had already been cleared.
     */
    void setItems(List<T> items) {
        mItems.clear();
        mItems.addAll(items);
        adapter.notifyDataSetChanged();
    }

    T getItem(int position) {
        return mItems.get(position);
    }

    abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    abstract void onBindViewHolder(RecyclerView.ViewHolder holder, T item, int position);
}
