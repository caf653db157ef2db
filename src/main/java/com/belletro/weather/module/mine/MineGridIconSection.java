/*
 * Shows one MineTool group as a section of a sectioned list. The header shows the group's type
 * name, and there is one item for each JumpInfo in its list, showing its name and an image loaded
 * through Glide with circle options. Clicking an item jumps using that JumpInfo and logs a click
 * event carrying the group name, its grid kind, the item name and the current calendar style.
 */
package com.belletro.weather.module.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.bean.MineTool;
import com.belletro.weather.data.JumpInfo;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.util.JumpUtil;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

public class MineGridIconSection extends Section {

    private Activity mActivity;
    private MineTool tool;
    /**
     * The item count is fixed when the section is built. A null list gives 0, so
     * bindItemViewHolder never reads it, and later changes to the list do not change the count.
     */
    int mSize;

    public MineGridIconSection(SectionConfig sectionConfig, Activity activity, MineTool tool) {
        super(sectionConfig);
        mActivity = activity;
        this.tool = tool;
        mSize = tool.list == null ? 0 : tool.list.size();
    }

    @Override
    public int getContentItemCount() {
        return mSize;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // The position counts content items only, from 0 to mSize minus one.
        final JumpInfo jumpInfo = tool.list.get(position);
        holder.name.setText(jumpInfo.name);
        Glide.with(mActivity).load(jumpInfo.img).apply(GlideOptions.circleOptions()).into(holder.img);
        // A new listener is set on each bind and captures this position's JumpInfo, so a recycled
        // view jumps to its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.jump(mActivity, jumpInfo);

                AnalyticsTracker.obtain("UserCenterOpLocClk", EventLabels.EventTypes.CLICK)
                        .addProp("column", tool.typeName)
                        .addProp("type", EventLabels.getGridName(tool.mold))
                        .addProp("content", jumpInfo.name)
                        .addProp("from", EventLabels.getCalendarName(SettingPrefs.getDefaultStyle())).send();
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new HeadViewHolder(view);
    }

    @Override
    public void bindHeaderViewHolder(final RecyclerView.ViewHolder viewHolder) {
        HeadViewHolder holder = (HeadViewHolder) viewHolder;
        holder.header.setText(tool.typeName);
    }

    /**
     * Its fields are filled by the view-binding class when the holder is built.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView name;
        @BindView(R.id.img)
        ImageView img;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    static class HeadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.header)
        TextView header;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
