/*
 * Shows a single list row that holds up to two health cards from the healths list. Each card has a
 * rounded image and a title, and a tap opens PlayActivity and submits a click report. The section
 * reports no items until setHealths supplies a non-empty list, so binding can read the first entry
 * without a size check. The activity passed in is kept both for loading images and for launching
 * screens. Header and footer are turned off, so the row is the section's only content.
 */
package com.belletro.weather.module.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.bean.Health;
import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.module.report.ReportApiRepository;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;
import com.alvonix.calendar.bean.NewsReportData;

import java.util.ArrayList;

public class MineHealthSection extends BaseSection {

    /**
     * Set only through setHealths; null and empty both give a count of zero.
     */
    protected ArrayList<Health> healths;
    private Activity mActivity;

    public MineHealthSection(Activity activity) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.mine_health_section_layout).build());
        this.mActivity = activity;
        setHasHeader(false);
        setHasFooter(false);
    }

    public void setHealths(ArrayList<Health> healths) {
        this.healths = healths;
    }

    @Override
    public int getContentItemCount() {
        // There is at most one row however many entries there are: two entries still give 1, since
        // both cards live in the same row.
        return healths == null || healths.isEmpty() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        // The exposure event is sent when a holder is created, not on each bind, so rebinding a
        // recycled holder does not send it again.
        AnalyticsTracker.obtain("HealthCardExp", EventLabels.EventTypes.EXPOSE).send();
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        final Health health = healths.get(0);
        ItemViewHolder vh = (ItemViewHolder) holder;
        Glide.with(mActivity).load(health.img)
                .apply(GlideOptions.noAnimOptions())
                .apply(GlideOptions.roundedOptions(6))
                .into(vh.pic);
        vh.title.setText(health.title);
        vh.info1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayActivity.start(mActivity, health.url, health.title);
                ReportApiRepository.getInstance().submitReport(new NewsReportData(health, NewsReportData.CLICK));
                AnalyticsTracker.obtain("HealthCardClk", EventLabels.EventTypes.CLICK).send();
            }
        });

        // Any size other than one fills the second card from index 1. With exactly one entry, the
        // second card, its click listener and the more button are not touched here.
        if (healths.size() != 1) {
            final Health health2 = healths.get(1);

            Glide.with(mActivity).load(health2.img)
                    .apply(GlideOptions.noAnimOptions())
                    .apply(GlideOptions.roundedOptions(6))
                    .into(vh.pic_2);
            vh.title_2.setText(health2.title);
            vh.info2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayActivity.start(mActivity, health2.url, health2.title);
                    ReportApiRepository.getInstance().submitReport(new NewsReportData(health2, NewsReportData.CLICK));
                }
            });
            // An exposure report is submitted on every bind, but only for the second entry.
            ReportApiRepository.getInstance().submitReport(new NewsReportData(health2, NewsReportData.EXPOSE));
            vh.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HealthListActivity.start(mActivity);
                }
            });
        }
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.info1)
        RelativeLayout info1;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.pic)
        ImageView pic;
        @BindView(R.id.info2)
        RelativeLayout info2;
        @BindView(R.id.title_2)
        TextView title_2;
        @BindView(R.id.pic_2)
        ImageView pic_2;
        @BindView(R.id.more)
        TextView more;


        public ItemViewHolder(View view) {
            super(view);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }

}
