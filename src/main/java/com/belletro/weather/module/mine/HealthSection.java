/*
 * Shows health articles as one section of a sectioned recycler list, one row per article with a
 * rounded picture and a title. Tapping a row opens the article's url in PlayActivity and sends a
 * click report. The row count comes from items, capped by displayLimit unless it is -1. Each
 * position sends one exposure report until setItems swaps the list. A header holder with a title
 * and a "more" link to HealthListActivity exists, but the constructor turns the header and footer
 * off.
 */
package com.belletro.weather.module.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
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

public class HealthSection extends BaseSection {

    protected ArrayList<Health> items;
    private String title;

    // Positions whose exposure has already been reported.
    private ArrayList<Integer> exposedPositions = new ArrayList<>();

    class HeadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.more)
        TextView more;

        public HeadViewHolder(View view) {
            super(view);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.pic)
        ImageView pic;
        @BindView(R.id.divider)
        View divider;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }
    private Activity mActivity;

    // -1 means no limit on the number of shown items.
    private int displayLimit;

    /**
     * The config names the section layout and a margin footer layout, yet both header and footer
     * are switched off right after, so by default only article rows appear.
     */
    public HealthSection(Activity activity) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.health_section_layout)
                .setFooterResourceId(R.layout.item_home_page_margin_layout)
                .build());
        mActivity = activity;
        displayLimit = -1;
        setHasHeader(false);
        setHasFooter(false);
    }

    /**
     * Passing null makes getContentItemCount return 0. Clearing exposedPositions lets the new list
     * report exposure again starting at position 0.
     */
    public void setItems(ArrayList<Health> items) {
        this.items = items;
        exposedPositions.clear();
    }

    @Override
    public int getContentItemCount() {
        return items == null ? 0
                : displayLimit == -1 ? items.size() : Math.min(displayLimit, items.size());
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createHeadViewHolder(View view) {
        return new HeadViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Health item = items.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Loads the article image with animation turned off and corners rounded using radius
        // argument 6, so recycled rows don't fade in.
        Glide.with(mActivity)
                .load(item.img)
                .apply(GlideOptions.noAnimOptions())
                .apply(GlideOptions.roundedOptions(6))
                .into(itemViewHolder.pic);
        itemViewHolder.title.setText(item.title);
        // The divider is hidden only under the last row when a limit is set: with displayLimit 3,
        // position 2 is GONE and 0 and 1 stay visible. With -1, every row keeps its divider.
        itemViewHolder.divider.setVisibility(displayLimit == -1 || position != displayLimit - 1 ? View.VISIBLE : View.GONE);
        // The listener captures the final item of this bind, so a recycled row's click always
        // refers to the article it currently shows.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayActivity.start(mActivity, item.url, item.title);
                ReportApiRepository.getInstance().submitReport(new NewsReportData(item, NewsReportData.CLICK));
            }
        });
        // Exposure is reported once per position for each list, since setItems clears the set.
        // Rebinding a recycled row sends nothing for positions already seen.
        if (!exposedPositions.contains(position)) {
            ReportApiRepository.getInstance().submitReport(new NewsReportData(item, NewsReportData.EXPOSE));
            exposedPositions.add(position);
        }
    }

    @Override
    public void bindHeadViewHolder(RecyclerView.ViewHolder holder) {
        // Shows the title field as it stands, which may be null. The more link opens the full
        // health list.
        HeadViewHolder headViewHolder = (HeadViewHolder) holder;
        headViewHolder.title.setText(title);

        headViewHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HealthListActivity.start(mActivity);
            }
        });
    }
}
