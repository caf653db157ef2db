/*
 * Shows a card of local customs inside a sectioned list. setData stores the list and turns the
 * header and footer on only when it has entries, getContentItemCount decides how many rows appear,
 * and the bind methods fill the header title, each row's name and the footer toggle. The collapse
 * state mState is read by both the count and the footer, and clicking the footer flips it and
 * posts a TagEvent on the default EventBus. Tapping a row opens PlayActivity with that entry's url
 * and name.
 */
package com.belletro.weather.module.calendar.festival;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.data.festival.AreaConvention;
import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.module.calendar.festival.events.TagEvent;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 地方习俗（卡片）
 */
public class AreaConventionSection extends BaseSection {

    protected List<AreaConvention> areaConventions;

    private Activity mActivity;

    private int mState; // 默认收起状态 100收起 101展开

    /**
     * Gap in pixels between the footer icon and its text, read once from resources in the
     * constructor.
     */
    private int drawablePadding;

    /**
     * Side length in pixels of the square bounds given to the footer icon.
     */
    private int iconSize;

    public AreaConventionSection(Activity activity) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_area_convention_layout)
                .setHeaderResourceId(R.layout.item_convention_taboo_head_layout)
                .setFooterResourceId(R.layout.item_area_expand_footer_layout)
                .build());
        this.mActivity = activity;
        // Header and footer start hidden; setData turns them on once there is data.
        setHasHeader(false);
        setHasFooter(false);

        drawablePadding = activity.getResources().getDimensionPixelOffset(R.dimen.size_dimen_6);
        iconSize = activity.getResources().getDimensionPixelOffset(R.dimen.size_dimen_14);

        mState = 100;
    }

    public void setData(List<AreaConvention> datas) {
        this.areaConventions = datas;
        // A null or empty list hides both header and footer, so the card shows nothing at all.
        setHasHeader(areaConventions != null && areaConventions.size() > 0);
        setHasFooter(areaConventions != null && areaConventions.size() > 0);
    }

    @Override
    public int getContentItemCount() {
        // Collapsed shows at most five entries, expanded shows all: 8 entries give 5 rows
        // collapsed and 8 expanded, while 3 entries give 3 either way.
        return areaConventions == null || areaConventions.isEmpty() ? 0 : (mState == 100 ? Math
                .min(5, areaConventions.size()) : areaConventions.size());
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        // Held in a final local so the click listener below can read it.
        final AreaConvention area = areaConventions.get(position);
        vh.desc.setText(area.name);

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayActivity.start(mActivity, area.url, area.name);
            }
        });
    }

    @Override
    public void bindHeadViewHolder(RecyclerView.ViewHolder holder) {
        HeadViewHolder vh = (HeadViewHolder) holder;
        vh.headTitle.setText(R.string.area_convention);
    }

    @Override
    public RecyclerView.ViewHolder createHeadViewHolder(View view) {
        return new HeadViewHolder(view);
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        Drawable d;

        // The footer label and icon follow the current state: collapsed offers to load more,
        // expanded offers to fold.
        if (mState == 100) {
            footerViewHolder.footerTv.setText(R.string.load_more_area_convention);
            d = mActivity.getDrawable(R.drawable.expand_icon);
        } else {
            footerViewHolder.footerTv.setText(R.string.folder_more_convention);
            d = mActivity.getDrawable(R.drawable.folder_icon);
        }

        // setCompoundDrawables draws the drawable at its existing bounds, so they are set to an
        // iconSize square first.
        d.setBounds(0, 0, iconSize, iconSize);
        footerViewHolder.footerTv.setCompoundDrawablePadding(drawablePadding);
        footerViewHolder.footerTv.setCompoundDrawables(d, null, null, null);

        footerViewHolder.footerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 is posted when expanding and 2 when folding, tagged with this section's
                // name; this listener is the only place mState changes after construction, and the
                // new count and label take effect on the next count and bind.
                if (mState == 100) {
                    EventBus.getDefault().post(new TagEvent("AreaConventionSection", 1));
                    mState = 101;
                } else {
                    EventBus.getDefault().post(new TagEvent("AreaConventionSection", 2));
                    mState = 100;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    /**
     * Binding runs in the constructor, so desc is usable as soon as the holder exists.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.area_tv)
        TextView desc;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    static class HeadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.head_title)
        TextView headTitle;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.expand_tv)
        TextView footerTv;

        public FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

}
