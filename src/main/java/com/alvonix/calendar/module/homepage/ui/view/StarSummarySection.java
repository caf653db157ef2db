/*
 * Shows one text row with the description of the group's first item, under a header with the
 * group's name and above a margin footer.
 */
package com.alvonix.calendar.module.homepage.ui.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvonix.calendar.module.homepage.ui.holder.HomePageHeaderHolder;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

/** The introduction of a star or series: the description of the group's first item. */
public class StarSummarySection extends ResourceSection {

    public StarSummarySection(Activity activity) {
        super(new SectionConfig.SectionBuilder(R.layout.item_home_page_summary)
                .headerLayout(R.layout.item_home_page_head_layout)
                .footerLayout(R.layout.item_home_page_margin_layout)
                .build(), activity);
    }

    @Override
    public int getItemCount() {
        // Only the first item is shown, so the count is capped at one: three items give 1 row,
        // none give 0.
        return super.getItemCount() > 0 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Index 0 is in range because the row exists only when the list has at least one item.
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(resource.getResourceItemList().get(0).getDescription());
    }

    @Override
    public void bindHeadViewHolder(RecyclerView.ViewHolder holder) {
        ((HomePageHeaderHolder) holder).mHeadTv.setText(resource.getResourceName());
    }
}
