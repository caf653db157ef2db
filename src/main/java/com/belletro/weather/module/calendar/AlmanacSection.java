/*
 * Shows one almanac card in a sectioned RecyclerView list, with no header or footer. The card
 * appears only after setAlmanac supplies a day, since the item count is 0 while almanac is null.
 * Binding fills the lunar title, the week line and the trimmed yi and ji lists. A tap opens
 * WeaAlmanacActivity for that day and sends click events, and every showing of the view sends an
 * exposure event.
 */
package com.belletro.weather.module.calendar;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.module.calendar.almanac.AlmanacDay;
import com.belletro.weather.module.calendar.almanac.WeaAlmanacActivity;
import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.util.Calendar;

public class AlmanacSection extends BaseSection {

    private int mWidth;
    private AlmanacDay almanac;
    /**
     * Source of strings and resources, and the screen used to launch the detail activity.
     */
    private Activity activity;

    public AlmanacSection(Activity activity) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_home_fortune_card).build());
        this.activity = activity;
        init();
    }

    public void init() {
        setHasHeader(false);
        setHasFooter(false);
        mWidth = activity.getResources().getDisplayMetrics().widthPixels / 2 - CalendarUtils.dpToPx(activity, 16.0F);
        // The calendar is captured once here, so the week number below follows the date the
        // section was built, not the almanac's date.
        calendar = Calendar.getInstance();
    }

    public void setAlmanac(AlmanacDay almanac) {
        // Only stores the day; the item count moves between 0 and 1 the next time the adapter
        // asks.
        this.almanac = almanac;
    }

    @Override
    public int getContentItemCount() {
        // At most one item, so bindItemViewHolder is reached only while almanac is set.
        return almanac == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onViewShown(View view) {
        // Sends an exposure event each time the card view is shown, before the base handling runs.
        AnalyticsTracker.obtain("CanlAlmCardExp", EventLabels.EventTypes.EXPOSE).send();
        return super.onViewShown(view);
    }

    private Calendar calendar;

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.mLunarDateView.setText(
                String.format(activity.getString(R.string.almanac_title), almanac.almanac_bz));
        // Week number for the captured year, 1-based month and day, counted from the user's chosen
        // first weekday. Concatenating with an empty string turns it into text.
        String result = "" + CalendarUtils.getWeekNumber(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE), SettingPrefs.getWeekStart());
        itemViewHolder.mWeek.setText(
                String.format(activity.getString(R.string.week_and_num), result, almanac.week));
        itemViewHolder.mYi.setText(formatItems(almanac.almanac_yi));
        itemViewHolder.mJi.setText(formatItems(almanac.almanac_ji));

        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again because the field may have been set to null after binding.
                if (almanac != null) {
                    WeaAlmanacActivity.start(activity, almanac.getDate());
                    AnalyticsTracker.obtain("CanlAlmCardClk", EventLabels.EventTypes.CLICK).send();
                    AnalyticsTracker.obtain("ListHuangliExp", EventLabels.EventTypes.EXPOSE).addProp("from", "日历黄历卡片入口").send();
                }
            }
        });
    }

    /**
     * Joins the space-separated words, putting one space before each. It stops at the first word
     * that makes the running text exceed 24 characters, with separators counted. Three 10-letter
     * words give running lengths 10, 21 and 32, so only the first two are kept, returned after a
     * leading space. An empty or null input returns a single space.
     */
    public String formatItems(String src) {
        if (!TextUtils.isEmpty(src)) {
            StringBuilder sb = new StringBuilder();
            StringBuilder sbResult = new StringBuilder();
            for (String s : src.split(" ")) {
                sb.append(s);
                if (sb.toString().length() > 24) {
                    break;
                }
                sb.append(" ");
                // sbResult takes a word only after it passes the length check, so the word that
                // overflows is never included.
                sbResult.append(" ").append(s);
            }
            return sbResult.toString();
        } else {
            return " ";
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_lunar_date)
        TextView mLunarDateView;
        @BindView(R.id.almanac_yi)
        TextView mYi;
        @BindView(R.id.almanac_ji)
        TextView mJi;
        @BindView(R.id.week)
        TextView mWeek;
        @BindView(R.id.yiji)
        RelativeLayout mYiji;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
