package com.alvonix.calendar.module.homepage.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belletro.weathercal.R;

/** Header of a section of a star, film or series page: its title and a "more" link. */
public class HomePageHeaderHolder extends RecyclerView.ViewHolder {
    public final TextView mHeadTv;
    public final TextView mMoreTv;

    public HomePageHeaderHolder(View itemView) {
        super(itemView);
        mHeadTv = itemView.findViewById(R.id.home_page_head_title);
        mMoreTv = itemView.findViewById(R.id.home_page_head_more);
    }
}
