package com.belletro.weather.widget.picker.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the item views of a WheelView.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /** The view of item {@code index}; convertView is a recycled view to reuse when not null. */
    View getItem(int index, View convertView, ViewGroup parent);

    /** The view for positions outside the items of a non-cyclic wheel. */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
