/*
 * Renders solar term rows with their title, full date and a lunar date derived from the item's
 * order number. A tap opens the term's event page in the browser when a URL exists for its title.
 * Unlike the festival and holiday sections, it makes no network request, so onSectionUpdated has
 * nothing to cancel.
 */
package com.belletro.weather.module.remind.solar;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.module.browser.BrowserActivity;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.picker.LunarDateFormatter;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weather.widget.section.SectionUpdateListener;
import com.belletro.weathercal.R;

import java.util.List;

public class SolarTermSection extends Section implements SectionUpdateListener {
    private List<SolarTermItem> items;
    /**
     * Cast to Activity when the browser is started, so it must be an Activity.
     */
    private Context mContext;

    public SolarTermSection(List<SolarTermItem> items, Context mContext) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_section_solar_term).build(), 3);
        this.items = items;
        this.mContext = mContext;
    }

    @Override
    public int getContentItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        SolarTermItem item = items.get(position);
        itemHolder.mTitle.setText(item.title);
        itemHolder.mAllDate.setText(item.fullDate);
        String lunarString = mContext.getString(R.string.lunar);
        // The int is turned into plain decimal digits with no padding. Any value that does not
        // come out as exactly eight characters, such as a four-digit value, skips the lunar text
        // and leaves lunarDate unchanged.
        String dateOrder = new Integer(item.order).toString();
        // order holds the date as yyyyMMdd
        if (!TextUtils.isEmpty(dateOrder) && dateOrder.length() == 8) {
            // The eight digits are split into year (characters 0 to 3), month (4 to 5) and day (6
            // to 7), and passed to LunarDateFormatter; the result is appended after the
            // R.string.lunar prefix.
            lunarString += LunarDateFormatter.toLunarString(Integer.parseInt(dateOrder.substring(0, 4)),
                    Integer.parseInt(dateOrder.substring(4, 6)),
                    Integer.parseInt(dateOrder.substring(6, 8)));
            itemHolder.lunarDate.setText(lunarString);
        }
        // The URL is looked up once per bind and captured, so the click handler does not look it
        // up again.
        final String url = EventUrls.getEventUrl(item.title);
        final String itemTitle = item.title;
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title with no event URL gives an empty or null value, and then the tap does
                // nothing.
                if (!TextUtils.isEmpty(url)) {
                    BrowserActivity.start(((Activity) mContext), url, itemTitle, "festival", "提醒Tab页");
                }
            }
        });
    }

    /**
     * Left empty because this section starts no request that could outlive an update.
     */
    @Override
    public void onSectionUpdated() {

    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.all_item_view)
        RelativeLayout allViewLayout;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.all_date)
        TextView mAllDate;
        @BindView(R.id.lunar_date)
        TextView lunarDate;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

}
