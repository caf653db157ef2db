/*
 * Lists past surveys as one row per DailySurveyPast showing its date and title, and opens
 * DailySurveyActivity for the tapped survey. The owner supplies the list through setData(). The
 * showMine flag only picks the label passed along when a row is opened.
 */
package com.belletro.weather.module.daily;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.module.daily.bean.DailySurveyPast;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.util.ArrayList;

class DailySurveyPastSection extends Section {
    private Activity activity;
    protected ArrayList<DailySurveyPast> pastSurveys;
    private boolean showMine;

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.create_time)
        TextView mDate;
        @BindView(R.id.daily_test_title)
        TextView mTitles;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    public DailySurveyPastSection(Activity activity, boolean showMine) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_section_daily_past_layout).build());
        this.activity = activity;
        this.showMine = showMine;
    }

    /**
     * Stores the list reference as given and does not notify the adapter. A null list counts as
     * zero rows, so bind is never reached with a null list.
     */
    public void setData(ArrayList<DailySurveyPast> pastSurveys) {
        this.pastSurveys = pastSurveys;
    }

    @Override
    public int getContentItemCount() {
        return this.pastSurveys != null ? this.pastSurveys.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DailySurveyPast pastSurvey = this.pastSurveys.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // Backgrounds cycle through five drawables by position: position 0 uses bg_item_list_1,
        // position 4 uses bg_item_list_5, and position 7 wraps to bg_item_list_3.
        viewHolder.mTitles.setBackgroundResource(CalendarUtils.getResourceIdByName("bg_item_list_" + ((position % 5) + 1), R.drawable.class));
        viewHolder.mTitles.getPaint().setFakeBoldText(true);
        viewHolder.mDate.setText(pastSurvey.getDate());
        viewHolder.mTitles.setText(pastSurvey.getTitle());
        // The listener captures this row's survey, so a recycled holder gets the new row's id when
        // it is bound again.
        viewHolder.mTitles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument is the survey id of this row, and the third is a label
                // chosen by showMine.
                DailySurveyActivity.start(DailySurveyPastSection.this.activity, pastSurvey.getId(), DailySurveyPastSection.this.showMine ? "我测过的" : "往期测试卡片");
            }
        });
    }
}
