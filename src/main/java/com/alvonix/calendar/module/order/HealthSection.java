/*
 * A list section of health articles for a sectioned RecyclerView adapter. The one-argument
 * constructor shows the whole list with no header. The two-argument one uses another layout, adds
 * a header whose title and "more" link open HealthSubscribeActivity, and caps the row count.
 * setData stores the list and the title. Binding a row loads its image with Glide, makes a click
 * open the article and send reports, and sends one exposure report per position.
 */
package com.alvonix.calendar.module.order;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weathercal.R;
import com.belletro.weather.bean.Health;
import com.alvonix.calendar.bean.NewsReportData;
import com.alvonix.calendar.bean.OrderInfo;
import com.belletro.weather.module.browser.PlayActivity;
import com.alvonix.calendar.module.calendar.OrderManager;
import com.belletro.weather.module.report.ReportApiRepository;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.alvonix.calendar.util.ImageOptions;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;

import java.util.ArrayList;

public class HealthSection extends BaseSection {
    public static final String TAG = "HealthSection";

    /**
     * Kept by reference: HealthSubscribeActivity passes its own list and appends pages to it, so
     * new rows show after a notify without another setData call.
     */
    protected ArrayList<Health> healthList;
    private Activity mActivity;
    private boolean exposeReported;
    private String title;
    private int displayLimit;
    /**
     * Marker for displayLimit meaning every item is shown.
     */
    private static final int NO_LIMIT = -1;
    private SectionListener itemCallback;

    /**
     * Positions already reported as exposed; entries are position indexes, not items.
     */
    private ArrayList<Integer> exposedPositions = new ArrayList<>();

    public HealthSection(Activity activity) {
        super(new SectionConfig.SectionBuilder(R.layout.health_section_layout)
                .footerLayout(R.layout.item_home_page_margin_layout).build());
        mActivity = activity;
        displayLimit = NO_LIMIT;
        setLoadingEnabled(false);
        setEmptyEnabled(false);
    }

    public HealthSection(Activity activity, int displayLimit) {
        super(new SectionConfig.SectionBuilder(R.layout.new_health_section_layout)
                .headerLayout(R.layout.health_card_head_layout)
                .footerLayout(R.layout.item_home_page_margin_layout).build());
        mActivity = activity;
        this.displayLimit = displayLimit;
        setLoadingEnabled(false);
        setEmptyEnabled(false);
    }

    public void setData(ArrayList<Health> healthList) {
        this.healthList = healthList;
        OrderInfo orderInfo = OrderManager.getInstance().getOrderInfo("4");
        // Falls back to a fixed literal title when no order info exists under key "4".
        title = orderInfo != null ? orderInfo.title: "健康养生";
    }

    @Override
    public int getItemCount() {
        // A null list gives 0. With a limit of 3, a 10-item list gives 3 and a 2-item list gives
        // 2; with NO_LIMIT the full size is returned.
        return healthList == null ? 0 :
                (displayLimit != NO_LIMIT ?  Math.min(displayLimit, healthList.size()) : healthList.size());
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        // Only the limited, header variant reports the home exposure event, and only for the first
        // holder this section instance creates.
        if(!exposeReported && displayLimit != NO_LIMIT){
            exposeReported = true;
            EventTracker.create("HomeFunctionExp", TrackEvent.EventType.EXPOSE)
                    .put("name", title)
                    .report();
        }
        return new ItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createHeadViewHolder(View view) {
        return new HeadViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder rh, int position) {
        // position counts rows within this section and indexes healthList directly.
        final Health health = healthList.get(position);
        ItemViewHolder holder = (ItemViewHolder) rh;

        Glide.with(mActivity)
                .load(health.img)
                .apply(ImageOptions.defaultOptions())
                .apply(ImageOptions.cornerOptions(6))
                .into(holder.pic);

        holder.title.setText(health.title);
        // the last item of a limited list has no divider
        holder.divider.setVisibility(displayLimit==NO_LIMIT||position != getItemCount() - 1 ? View.VISIBLE : View.GONE);
        rh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the article url in PlayActivity, then sends a click report and a home
                // click event named by the section title, not the article title.
                PlayActivity.start(mActivity, health.url, health.title);
                ReportApiRepository.getInstance().submitReport(new NewsReportData(health, "click"));
                EventTracker.create("HomeFunctionClk", TrackEvent.EventType.CLICK)
                        .put("name", title)
                        .report();
            }
        });

        // report the exposure of each position only once
        if (!exposedPositions.contains(position)) {
            ReportApiRepository.getInstance().submitReport(new NewsReportData(health, "exp"));
            exposedPositions.add(position);
        }

     }

    @Override
    public void bindHeadViewHolder(RecyclerView.ViewHolder holder) {
        HeadViewHolder viewHolder = (HeadViewHolder) holder;

        viewHolder.title.setText(title);
        viewHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full list screen, which builds its own unlimited HealthSection.
                HealthSubscribeActivity.start(mActivity);
            }
        });

    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.pic)
        ImageView pic;
        @BindView(R.id.divider)
        View divider;


        /**
         * Fills the annotated fields through ButterKnifeUtil, using the item view as the source.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.more)
        TextView more;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }

    }
}
