/*
 * Lists every festival custom in a sectioned list, with no collapse state and no header or footer
 * handling of its own. Each row gets a Glide-loaded icon, the title, bracketed keywords and a
 * description cut to one and a half times the view's current width. A tap logs a FestivalCardClk
 * click event and then opens ConventionWeaActivity.
 */
package com.belletro.weather.module.calendar.festival;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.data.Festival;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weathercal.R;

import java.util.List;

public class ConventionSection extends BaseSection {

    protected List<Festival> festivals;

    private Activity mActivity;

    private float descWidth;

    /**
     * Passes a null config to the base section; the constructor is protected, so only subclasses
     * or this package create it.
     */
    protected ConventionSection() {
        super(null);
    }

    @Override
    public int getContentItemCount() {
        // Null or empty gives 0 rows, otherwise one row per festival.
        return festivals == null || festivals.isEmpty() ? 0 : festivals.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        Festival festival = festivals.get(position);
        // mActivity is taken from the row's context on each bind, and the one from an earlier bind
        // is kept when the context is not an Activity.
        if (itemViewHolder.itemView.getContext() instanceof Activity) {
            mActivity = (Activity) itemViewHolder.itemView.getContext();
        }
        Glide.with(mActivity).load(festival.getIcon()).apply(GlideOptions.defaultOptions()).into(itemViewHolder.image);
        itemViewHolder.name.setText(festival.getTitle());
        String[] tags = festival.getKeyword();
        StringBuilder stringBuilder = new StringBuilder();
        for (String tag : tags) {
            stringBuilder.append("[").append(tag).append("]").append(" ");
        }
        itemViewHolder.convention.setText(stringBuilder.toString());

        itemViewHolder.desc.setText(festival.getDesc());
        // Uses the view's current width, which is 0 before its first layout; a 400px view allows
        // 600px of text below.
        descWidth = itemViewHolder.desc.getWidth();
        CharSequence charSequence = TextUtils.ellipsize(festival.getDesc(), itemViewHolder.desc.getPaint(), descWidth * 1.5f, TextUtils.TruncateAt.END);
        // An empty ellipsize result falls back to the full description.
        itemViewHolder.desc.setText(TextUtils.isEmpty(charSequence) ? festival.getDesc() : charSequence);
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is logged before the detail page opens.
                AnalyticsTracker.obtain("FestivalCardClk", EventLabels.EventTypes.CLICK)
                        .addProp("type", "春节传统习俗")
                        .send();
                ConventionWeaActivity.start(mActivity, "首页卡片", festival.getTitle(), festival.getUrl(), festival.getDate());
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * The image id matches the binding class.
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
}
