/*
 * Base RecyclerView adapter that holds the host activity and an owned list whose size is the item
 * count; subclasses supply the holders and binding.
 */
package com.alvonix.calendar.module.game;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, S extends RecyclerView.ViewHolder, D> extends RecyclerView.Adapter<S> {
    protected Activity activity;
    protected List<T> data = new ArrayList<>();

    public BaseAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Copies into the owned list rather than keeping the caller's list; none of these mutators
     * notify the adapter, so callers must call a notify method themselves.
     */
    public void setData(List<T> data) {
        this.data.clear();
        this.data.addAll(data);
    }

    public void addData(List<T> data) {
        this.data.addAll(data);
    }

    public void clearData() {
        this.data.clear();
    }

    /**
     * Returns the live internal list, so changes made through it change what the adapter shows.
     */
    public List<T> getData() {
        return data;
    }

}
