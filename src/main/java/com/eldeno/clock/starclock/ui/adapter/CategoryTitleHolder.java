package com.eldeno.clock.starclock.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldeno.clock.starclock.AppResources;

public class CategoryTitleHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    View moreView;
    View dividerView;

    /**
     * Views are looked up once; any of them is null if the layout lacks that id.
     */
    CategoryTitleHolder(View view) {
        super(view);
        this.titleView = (TextView)view.findViewById(AppResources.Id.title);
        this.moreView = view.findViewById(AppResources.Id.wallpaper_category_more);
        this.dividerView = view.findViewById(AppResources.Id.divide_space);
    }
}
