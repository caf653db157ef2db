/*
 * Shows one card for the fortune given to setData, and no row while that is null, so the section
 * stays empty until a fortune arrives. bindViewHolder picks between two states from the
 * placeholder flag. The placeholder shows its prompt and the fetch button, and hides the details,
 * the score and the lucky line. A real fortune hides the button and shows everything. The listener
 * passed in is attached only to the fetch button, and redTheme picks the score colour.
 */
package com.belletro.weather.module.calendar.almanac;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

/**
 * The daily fortune card of the almanac page: overall score, love, career and wealth, lucky
 * colour and number. The placeholder fortune shows its prompt and the button that opens the
 * profile settings (fetch_fortune, handled by the click listener).
 */
public class AlmanacFortuneSection extends BaseSection {
    private final Activity activity;
    private final View.OnClickListener clickListener;
    private final boolean redTheme;
    /**
     * Null until setData; getItemCount then reports no row, which keeps bindViewHolder from
     * reading a null fortune.
     */
    private DailyFortune fortune;

    public AlmanacFortuneSection(Activity activity, View.OnClickListener listener, boolean redTheme) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_almanac_fortune).build());
        this.activity = activity;
        this.clickListener = listener;
        this.redTheme = redTheme;
        setHasHeader(false);
        setHasFooter(false);
    }

    /** Only stores the fortune; the caller refreshes the list. */
    public void setData(DailyFortune fortune) {
        this.fortune = fortune;
    }

    @Override
    public int getItemCount() {
        return fortune == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        vh.score.setTextColor(activity.getColor(redTheme ? R.color.almanac_primary_color : R.color.calendar_primary));
        vh.desc.setText(fortune.desc);
        // The listener is set even when the button is hidden; visibility alone decides whether it
        // can be clicked.
        vh.fetch.setOnClickListener(clickListener);
        vh.fetch.setVisibility(fortune.placeholder ? View.VISIBLE : View.GONE);
        vh.details.setVisibility(fortune.placeholder ? View.GONE : View.VISIBLE);
        // The placeholder's numeric fields stay 0, so its score is blanked, while love, career and
        // wealth sit inside the hidden details view.
        vh.score.setText(fortune.placeholder ? "" : String.valueOf(fortune.score));
        vh.love.setText(String.valueOf(fortune.love));
        vh.career.setText(String.valueOf(fortune.career));
        vh.wealth.setText(String.valueOf(fortune.wealth));
        // Each resource template is filled by String.format with one value, and the two results
        // are joined by two spaces; the placeholder gets an empty line instead.
        vh.lucky.setText(fortune.placeholder ? "" : String.format(activity.getString(R.string.constellation_lucky_color), fortune.luckyColor)
                + "  " + String.format(activity.getString(R.string.constellation_lucky_number), fortune.luckyNumber));
    }

    /**
     * Views are looked up once per inflated card; details and fetch are plain views because only
     * their visibility changes.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView score;
        final TextView desc;
        final View details;
        final TextView love;
        final TextView career;
        final TextView wealth;
        final TextView lucky;
        final View fetch;

        ItemViewHolder(View view) {
            super(view);
            score = (TextView) view.findViewById(R.id.fortune_score);
            desc = (TextView) view.findViewById(R.id.fortune_desc);
            details = view.findViewById(R.id.fortune_details);
            love = (TextView) view.findViewById(R.id.fortune_love);
            career = (TextView) view.findViewById(R.id.fortune_career);
            wealth = (TextView) view.findViewById(R.id.fortune_wealth);
            lucky = (TextView) view.findViewById(R.id.fortune_lucky);
            fetch = view.findViewById(R.id.fetch_fortune);
        }
    }
}
