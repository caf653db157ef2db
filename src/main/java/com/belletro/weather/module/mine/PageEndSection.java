/*
 * A RecyclerView section with a single fixed row that inflates the page-end tips layout. Its view
 * holder is an empty holder, and nothing is bound to it.
 */
package com.belletro.weather.module.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

public class PageEndSection extends Section {
    public PageEndSection(Activity activity) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.page_end_tips_layout)
                .setFooterResourceId(R.layout.empty_end_layout_10dp)
                .build());
        // A footer layout is set in the config, but both header and footer are switched off, so
        // the section shows only its single row.
        setHasHeader(false);
        setHasFooter(false);
    }

    @Override public int getContentItemCount() {
        return 1;
    }

    @Override public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    /**
     * The tips layout is static, so there is nothing to bind.
     */
    @Override public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
