/*
 * Shows festivals as a list of cards, each with an icon, name, title, description and a divider.
 * The item count comes from mSize while binding reads festivals by position, so the two must
 * agree. Tapping a card logs a click event and opens the festival's page in the in-app browser.
 */
package com.belletro.weather.module.calendar;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.data.Festival;
import com.belletro.weather.module.browser.BrowserActivity;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weathercal.R;

import java.util.List;

public class FestivalSection extends BaseSection {

    private Activity mActivity;

    private int mSize;

    protected List<Festival> festivals;

    protected FestivalSection(){
        super(null);
    }

    @Override
    public int getItemCount() {
        // The count comes from mSize, not the list size, so mSize must not exceed the number of
        // festivals or binding goes out of range.
        return mSize;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(View view) {
        return super.createFooterViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final Festival festival = festivals.get(position);

        // The icon loads through Glide with the shared default options into the card image.
        Glide.with(mActivity)
                .load(festival.getIcon())
                .apply(GlideOptions.defaultOptions())
                .into(itemHolder.image);
        itemHolder.name.setText(festival.getName());
        itemHolder.title.setText(festival.getTitle());
        itemHolder.desc.setText(festival.getDesc());

        // The divider is hidden under the last card only, e.g. with 3 items it shows for positions
        // 0 and 1.
        itemHolder.divider.setVisibility(position == mSize - 1 ? View.INVISIBLE : View.VISIBLE);

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged before the browser opens, tagged with the festival category.
                AnalyticsTracker.obtain("FestivalCardClk", EventLabels.EventTypes.CLICK).addProp("type", "节日节气").send();
                BrowserActivity.start(mActivity, festival.getUrl(), festival.getName(), "festival", "首页卡片");
            }
        });
    }

    /**
     * Holds the card views, filled by the matching generated binding class through
     * ButterKnifeUtil.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.desc)
        TextView desc;
        @BindView(R.id.divider)
        View divider;
        public ItemViewHolder(View view) {
            super(view);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }
}
