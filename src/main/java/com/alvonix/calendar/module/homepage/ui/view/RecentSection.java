/*
 * Lists the items of one resource group as text rows: each row shows an item's time and
 * description, and the header shows the group's name. Rows use the home page text-row layout with
 * a margin footer below, and the header holder comes from ResourceSection.
 */
package com.alvonix.calendar.module.homepage.ui.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvonix.calendar.data.homepage.ResourceItem;
import com.alvonix.calendar.module.homepage.ui.holder.HomePageHeaderHolder;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

/** A star's recent doings: one row per item, its date and what happened, under the group's name. */
public class RecentSection extends ResourceSection {

    public RecentSection(Activity activity) {
        super(new SectionConfig.SectionBuilder(R.layout.item_home_page_text_row)
                .headerLayout(R.layout.item_home_page_head_layout)
                .footerLayout(R.layout.item_home_page_margin_layout)
                .build(), activity);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position indexes the resource's item list directly, and getItemCount counts that same
        // list, so the index stays in range.
        ResourceItem item = resource.getResourceItemList().get(position);
        ((TextView) holder.itemView.findViewById(R.id.text_row_time)).setText(item.getTime());
        ((TextView) holder.itemView.findViewById(R.id.text_row_content)).setText(item.getDescription());
    }

    /**
     * The cast holds because ResourceSection.createHeadViewHolder always makes a
     * HomePageHeaderHolder.
     */
    @Override
    public void bindHeadViewHolder(RecyclerView.ViewHolder holder) {
        ((HomePageHeaderHolder) holder).mHeadTv.setText(resource.getResourceName());
    }
}
