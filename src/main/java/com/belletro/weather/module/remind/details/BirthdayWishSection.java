/*
 * Shows one image card per JumpInfo. Tapping the card at position 3 opens WishWeaActivity with the
 * stored event and birthday. Tapping any other card opens PlayActivity with the card's URL and
 * name and sends a click analytics event. The header and footer stay off until setJumpInfos
 * receives a non-null list, and setEventAndBirthday supplies the data used only by the position-3
 * card.
 */
package com.belletro.weather.module.remind.details;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.bean.Birthday;
import com.belletro.weather.data.JumpInfo;
import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.module.remind.WishWeaActivity;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

import java.util.List;

public class BirthdayWishSection extends Section {
    private Activity mActivity;
    private List<JumpInfo> mList;
    private Event event;
    private Birthday birthday;

    public BirthdayWishSection(Activity activity) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.birthday_wish_view)
                .setHeaderResourceId(R.layout.space_margin_18dp)
                .setFooterResourceId(R.layout.section_footer_with_14dp).build());
        mActivity = activity;
        setHasHeader(false);
        setHasFooter(false);
    }

    public void setJumpInfos(List<JumpInfo> list) {
        mList = list;
        // A non-null list, even an empty one, turns the header and footer on, and a later null
        // list does not turn them back off.
        if (mList != null) {
            setHasHeader(true);
            setHasFooter(true);
        }
    }

    /**
     * Both values are read only when the position-3 card is clicked, so they only need to be set
     * before that tap.
     */
    public void setEventAndBirthday(Event event, Birthday birthday) {
        this.event = event;
        this.birthday = birthday;
    }

    @Override
    public int getContentItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // position is declared final so the click listener can capture it; it is the content
        // index, not the adapter position.
        final JumpInfo jumpInfo = mList.get(position);
        ItemViewHolder itemViewHolder = ((ItemViewHolder) viewHolder);
        Glide.with(mActivity).load(jumpInfo.img).apply(GlideOptions.defaultOptions()).into(itemViewHolder.img);
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, with four JumpInfo entries, tapping the fourth card (position 3)
                // skips PlayActivity and analytics and opens the wish screen instead.
                if (position == 3) {
                    WishWeaActivity.start(mActivity, event, birthday);
                } else {
                    PlayActivity.start(mActivity, jumpInfo.url, jumpInfo.name);
                    String eventName = "";
                    // Positions 0, 1 and 2 map to the cake, flowers and blessings click names
                    // respectively.
                    switch (position) {
                        case 0:
                            eventName = "OrderBirthdayCakeCardClk";
                            break;
                        case 1:
                            eventName = "SendFlowersCardClk";
                            break;
                        case 2:
                            eventName = "SendBlessingsCardClk";
                            break;
                    }
                    AnalyticsTracker.obtain(eventName, EventLabels.EventTypes.CLICK).send();
                }
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img)
        ImageView img;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }


}
