/*
 * Shows festival customs as a collapsible card in a sectioned list. setData stores the festivals
 * and shows header and footer only when the list has entries, and getContentItemCount shows three
 * rows while collapsed and all of them once expanded. Each row gets an icon loaded with Glide, the
 * title, the keywords in brackets and a description cut to one and a half times descWidth, and
 * tapping it opens ConventionWeaActivity. The footer's click flips the shared mState and posts a
 * TagEvent on the default EventBus.
 */
package com.belletro.weather.module.calendar.festival;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.data.Festival;
import com.belletro.weather.module.calendar.festival.events.TagEvent;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ConventionCalendarSection extends BaseSection {

    protected List<Festival> festivals;

    private Activity mActivity;

    /**
     * Width in pixels used to limit the ellipsized description, fixed in the constructor from the
     * screen width.
     */
    private float descWidth;

    private int mState; // 默认收起状态 100收起 101展开

    private int drawablePadding;

    private int iconSize;

    public ConventionCalendarSection(Activity activity) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_convention_calendar_section)
                .setHeaderResourceId(R.layout.item_convention_head_layout)
                .setFooterResourceId(R.layout.item_expand_footer_layout)
                .build());
        // Base width for a 1440px screen, scaled below: a 1080px-wide screen gives 1080 × 936 /
        // 1440 = 702px.
        descWidth = 936f;
        this.mActivity = activity;
        setHasHeader(false);
        setHasFooter(false);

        // scale the 936px description width from a 1440px-wide screen to the actual screen width
        descWidth = mActivity.getResources().getDisplayMetrics().widthPixels * descWidth / 1440f;

        drawablePadding = activity.getResources().getDimensionPixelOffset(R.dimen.size_dimen_6);
        iconSize = activity.getResources().getDimensionPixelOffset(R.dimen.size_dimen_14);

        mState = 100;
    }

    public void setData(List<Festival> datas) {
        this.festivals = datas;
        // A null or empty list hides both header and footer, leaving the card empty.
        setHasHeader(festivals != null && festivals.size() > 0);
        setHasFooter(festivals != null && festivals.size() > 0);
    }

    @Override
    public int getContentItemCount() {
        // Collapsed shows at most three festivals: 5 festivals give 3 rows collapsed and 5
        // expanded, while 2 give 2 either way.
        return festivals == null || festivals.isEmpty() ? 0 : (mState == 100 ? Math.min(3, festivals
                .size()) : festivals.size());
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        Festival festival = festivals.get(position);
        Glide.with(mActivity).load(festival.getIcon()).apply(GlideOptions.defaultOptions()).into(itemViewHolder.image);
        itemViewHolder.name.setText(festival.getTitle());
        String[] tags = festival.getKeyword();
        StringBuilder stringBuilder = new StringBuilder();
        // Each keyword becomes "[tag] ", so {a, b} gives "[a] [b] " with a trailing space, and an
        // empty array gives empty text.
        for (String tag : tags) {
            stringBuilder.append("[").append(tag).append("]").append(" ");
        }
        itemViewHolder.convention.setText(stringBuilder.toString());

        itemViewHolder.desc.setText(festival.getDesc());
        // Cuts the text to fit 1.5 × descWidth pixels measured with the view's paint, ending in an
        // ellipsis; with descWidth 702 the limit is 1053px.
        CharSequence charSequence = TextUtils.ellipsize(festival.getDesc(), itemViewHolder.desc.getPaint(), descWidth * 1.5f, TextUtils.TruncateAt.END);
        // An empty ellipsize result falls back to the full description.
        itemViewHolder.desc.setText(TextUtils.isEmpty(charSequence) ? festival.getDesc() : charSequence);
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes a fixed source label plus the festival's title, url and date.
                ConventionWeaActivity.start(mActivity, "传统习俗详情页推荐", festival.getTitle(), festival.getUrl(), festival.getDate());
            }
        });
    }

    /**
     * The header is left as inflated; headTitle is not set here.
     */
    @Override
    public void bindHeadViewHolder(RecyclerView.ViewHolder holder) {
    }

    @Override
    public RecyclerView.ViewHolder createHeadViewHolder(View view) {
        return new HeadViewHolder(view);
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

        Drawable d;

        // Label and icon follow mState: collapsed offers to load more, expanded offers to fold.
        if (mState == 100) {
            footerViewHolder.footerTv.setText(R.string.load_more_convention);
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
            public void onClick(View view) {
                // Code 1 is posted when expanding and 2 when folding, tagged with this section's
                // name; this listener is the only place mState changes after construction.
                if (mState == 100) {
                    EventBus.getDefault().post(new TagEvent("ConventionCalendarSection", 1));
                    mState = 101;
                } else {
                    EventBus.getDefault().post(new TagEvent("ConventionCalendarSection", 2));
                    mState = 100;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * The binding class looks up the same image id, so both must change together.
         */
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.convention)
        TextView convention;
        @BindView(R.id.desc)
        TextView desc;
        @BindView(R.id.detail)
        TextView detail;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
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
