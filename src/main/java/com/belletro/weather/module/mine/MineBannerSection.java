/*
 * Shows one banner image from a MineTool inside the sectioned list. Tapping the banner follows the
 * entry's JumpInfo through JumpUtil and sends a click event describing the tool. The section has
 * one row when a tool is given and none when it is null. Its layout and other settings come from
 * the SectionConfig the caller passes in.
 */
package com.belletro.weather.module.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.bean.MineTool;
import com.belletro.weather.data.JumpInfo;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.JumpUtil;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

public class MineBannerSection extends Section {

    private Activity mActivity;
    /**
     * A null tool hides the section entirely, since getContentItemCount then returns 0.
     */
    private MineTool tool;

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pic)
        ImageView img;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }

    @Override
    public int getContentItemCount() {
        return tool == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // The count is at most 1, so position is always 0 and the banner is the first entry of
        // tool.list; later entries are never shown.
        final JumpInfo jumpInfo = tool.list.get(position);
        Glide.with(mActivity)
                .load(jumpInfo.img)
                .into(itemViewHolder.img);
        itemViewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.jump(mActivity, jumpInfo);
                // The click event carries the tool's typeName, a grid name derived from its mold,
                // the entry's name, and the calendar name of the current default style.
                AnalyticsTracker.obtain("UserCenterOpLocClk", EventLabels.EventTypes.CLICK)
                        .addProp("column", tool.typeName)
                        .addProp("type", EventLabels.getGridName(tool.mold))
                        .addProp("content", jumpInfo.name)
                        .addProp("from", EventLabels.getCalendarName(SettingPrefs.getDefaultStyle()))
                        .send();
            }
        });
    }

    /**
     * The tool is stored as given, and the row count and the banner content are read from it.
     */
    public MineBannerSection(SectionConfig sectionConfig, Activity activity, MineTool tool) {
        super(sectionConfig);
        mActivity = activity;
        this.tool = tool;
    }
}
