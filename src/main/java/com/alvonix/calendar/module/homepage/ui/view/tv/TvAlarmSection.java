/*
 * Shows a single reminder row, with no header, for the series passed in at construction, followed
 * by a margin footer.
 */
package com.alvonix.calendar.module.homepage.ui.view.tv;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvonix.calendar.data.follow.TV;
import com.alvonix.calendar.module.homepage.ui.view.RemindCustomContainer;
import com.alvonix.calendar.module.homepage.ui.view.ResourceSection;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

/** The air time of a series with a reminder for it. */
public class TvAlarmSection extends ResourceSection {
    private final TV tv;

    public TvAlarmSection(Activity activity, TV tv) {
        super(new SectionConfig.SectionBuilder(R.layout.item_home_page_remind)
                .footerLayout(R.layout.item_home_page_margin_layout)
                .build(), activity);
        this.tv = tv;
        // No header layout is given, so the header is switched off.
        setHasHeader(false);
    }

    @Override
    public int getItemCount() {
        // The resource only gates the row: it appears when the group has any item, but the row
        // shows tv, not the items.
        return super.getItemCount() > 0 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * RemindCustomContainer hides itself when tv has no parsable show date.
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RemindCustomContainer) holder.itemView).setEventInfo(tv);
    }
}
