/*
 * Row holder for a category header; it looks up the title text, a "more" view and a divider once
 * when the row is created, so binding code can set them without repeated lookups.
 */
package com.eldeno.clock.starclock.ui.adapter;

import com.eldeno.clock.starclock.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


public class CategoryTitleHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    View moreView;
    View dividerView;

    CategoryTitleHolder(View view) {
        super(view);
        this.titleView = (TextView)view.findViewById(R.id.title);
        this.moreView = view.findViewById(R.id.wallpaper_category_more);
        this.dividerView = view.findViewById(R.id.divide_space);
    }
}
