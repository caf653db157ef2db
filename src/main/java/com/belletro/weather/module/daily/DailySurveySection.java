/*
 * Shows a single card for the current DailySurvey with its title and count, and opens
 * DailySurveyActivity when the card is tapped. The section has neither header nor footer. It sends
 * an exposure event when its row holder is created and a click event on each tap.
 */
package com.belletro.weather.module.daily;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.module.daily.bean.DailySurvey;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

public class DailySurveySection extends Section {
    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.testTimes)
        TextView testTimes;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    private Activity mActivity;
    private DailySurvey survey;

    public DailySurveySection(Activity activity) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.daily_test_section_layout).build());
        this.mActivity = activity;
        setHasHeader(false);
        setHasFooter(false);
    }

    public void setSurvey(DailySurvey survey) {
        this.survey = survey;
    }

    @Override
    public int getContentItemCount() {
        // Zero rows hides the card when no survey is set or its title is empty, so bind never sees
        // a null survey.
        return (this.survey == null || TextUtils.isEmpty(this.survey.title)) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        // Sent once per holder creation, not per bind, so binding a recycled holder again does not
        // report another exposure.
        AnalyticsTracker.obtain("DailyTestCardExp", EventLabels.EventTypes.EXPOSE).send();
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.content.setText(this.survey.title);
        // The survey count is formatted into the daily_test_count string resource.
        itemViewHolder.testTimes.setText(String.format(this.mActivity.getString(R.string.daily_test_count), this.survey.count));
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads survey at click time, so the survey passed most recently to setSurvey() is
                // the one that opens.
                DailySurveyActivity.start(DailySurveySection.this.mActivity, DailySurveySection.this.survey.id, "发现页面卡片");
                AnalyticsTracker.obtain("DailyTestCardClk", EventLabels.EventTypes.CLICK).send();
            }
        });
    }
}
