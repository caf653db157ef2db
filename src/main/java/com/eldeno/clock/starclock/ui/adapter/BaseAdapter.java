/*
 * Generic RecyclerView adapter base that holds the host activity and a list of items, and
 * subclasses bind their rows from that list. It also acts as a download callback with empty
 * default handlers and creates an image downloader on first request.
 */
package com.eldeno.clock.starclock.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.eldeno.clock.starclock.download.DownloadCallback;
import com.eldeno.clock.starclock.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, S extends RecyclerView.ViewHolder, D> extends RecyclerView.Adapter<S> implements DownloadCallback<D> {
    protected List<T> items = new ArrayList<>();
    protected Activity activity;
    protected ImageDownloader presenter;

    public BaseAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Replaces the contents but does not notify RecyclerView, so callers must refresh the view.
     */
    public void setData(List<T> data) {
        this.items.clear();
        this.items.addAll(data);
    }

    public void addData(List<T> data) {
        this.items.addAll(data);
    }

    public void clearData() {
        this.items.clear();
    }

    /**
     * Returns the live list, so changes made through it affect the adapter directly.
     */
    public List<T> getData() {
        return this.items;
    }

    /**
     * Created once on first call, with this adapter as the downloader's callback.
     */
    protected ImageDownloader getPresenter() {
        if(this.presenter == null) {
            this.presenter = new ImageDownloader<>(this.activity, this);
        }

        return this.presenter;
    }

    @Override
    public void onEvent(String action, D data) {
    }

    @Override
    public void onReset() {
    }
}
