/*
 * A single list section that shows one row per ItemInfo, with its title and subtitle, and opens
 * the item's url in PlayActivity on tap while sending an analytics event. The host passes the list
 * to setData. The adapter then gets the row count from getContentItemCount, makes holders through
 * createItemViewHolder and fills them by index in bindItemViewHolder. Only the list reference is
 * stored, so the host must notify the adapter after changing the list.
 */
package com.belletro.weather.module.guide;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.bean.ItemInfo;
import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.util.List;

public class VersionItemSection extends Section {
    private Activity activity;

    private List<ItemInfo> items;

    public VersionItemSection(Activity activity) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_version_section).build());
        this.activity = activity;
    }

    public void setData(List<ItemInfo> items) {
        this.items = items;
    }

    @Override
    public int getContentItemCount() {
        // Before setData, or after a null list, the section adds no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        final ItemInfo item = items.get(i);
        holder.versionName.setText(item.title);
        holder.versionDate.setText(item.subTitle);
        // The listener holds this position's item as a final local. A recycled holder rebound to
        // another position gets a new listener with its own item, so a tap never opens a stale
        // url.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayActivity.startWithoutTitleChange(activity, item.url, item.title);
                AnalyticsTracker.obtain("VersionWizzardClk", EventLabels.EventTypes.EXPOSE)
                        .addProp("from", activity.getString(R.string.version_activity_from_about))
                        .send();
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
