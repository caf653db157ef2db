/*
 * Supplies the rows of the version list: each ItemInfo shows its title and subtitle. Tapping a row
 * opens its url in PlayActivity and submits a tracking event. setData only stores the list, so the
 * owner must call notifyDataSetChanged on the adapter afterwards; until data is set the section
 * has no rows.
 */
package com.alvonix.calendar.module.guide;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.belletro.weather.bean.ItemInfo;
import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;

import java.util.List;

public class VersionItemSection extends Section {

    public static final String TAG = "GuideStarSection";

    /**
     * Used both to start PlayActivity and to read the tracking parameter string.
     */
    private Activity activity;
    private List<ItemInfo> items;

    public VersionItemSection(Activity context) {
        super(new SectionConfig.SectionBuilder(R.layout.item_version_section).build());
        this.activity = context;
    }

    public void setData(List<ItemInfo> data) {
        this.items = data;
    }


    @Override
    public int getContentItemCount() {
        // A null list counts as no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }


    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final ItemInfo itemInfo = items.get(position);
        itemHolder.versionName.setText(itemInfo.title);
        itemHolder.versionDate.setText(itemInfo.subTitle);
        // Set on every bind, so a recycled row opens the item now at its position and not the one
        // it showed before.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayActivity.start(activity, itemInfo.url, itemInfo.title);
                // Sent after the page is started, with the from parameter read from a string
                // resource.
                EventTracker
                        .newEvent("VersionWizzardClk", TrackEvent.EventType.EXPOSE)
                        .addParam("from", activity.getString(R.string.version_activity_from_about))
                        .submit();
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.version_name)
        TextView versionName;

        @BindView(R.id.version_date)
        TextView versionDate;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
