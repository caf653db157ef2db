/*
 * Shows one news item, with up to iconCount pictures, as a single row followed by a divider. The
 * row count is 1 only after setNews has supplied an item. Creating the row's holder reports an
 * exposure, and a tap opens the link in the play screen and reports a click. The protected
 * constructor lets subclasses show more pictures in the same layout.
 */
package com.alvonix.calendar.module.homepage.ui.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonix.calendar.bean.News;
import com.alvonix.calendar.bean.NewsReportData;
import com.alvonix.calendar.util.ImageOptions;
import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.module.report.ReportApiRepository;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;
import com.bumptech.glide.Glide;

/**
 * One news headline with its picture under it. Tapping opens its link; showing and tapping are
 * reported, as for headlines without pictures.
 */
public class NewsOneIconSection extends BaseSection {
    private final Activity activity;
    private final int iconCount;
    private News news;

    public NewsOneIconSection(Activity activity) {
        this(activity, 1);
    }

    protected NewsOneIconSection(Activity activity, int iconCount) {
        super(new SectionConfig.SectionBuilder(R.layout.news_icon_layout)
                .footerResourceId(R.layout.divider_layout_with_margin)
                .build());
        this.activity = activity;
        this.iconCount = iconCount;
        setHasHeader(false);
    }

    public void setNews(News news) {
        this.news = news;
    }

    @Override
    public int getItemCount() {
        // Zero rows until setNews is called, so no holder is created and no exposure is reported
        // for a missing item.
        return news == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        // The exposure is reported when the holder is created, not on each bind.
        ReportApiRepository.getInstance().submitReport(new NewsReportData(news, NewsReportData.EXPOSE));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(news.title);
        ViewGroup images = holder.itemView.findViewById(R.id.news_images);
        for (int i = 0; i < images.getChildCount(); i++) {
            ImageView image = (ImageView) images.getChildAt(i);
            boolean shown = i < iconCount && news.images != null && i < news.images.size();
            // Slots below iconCount stay INVISIBLE when there are too few pictures, keeping their
            // space, and slots beyond it are GONE; with iconCount 3 and 2 images, slots 0 and 1
            // show, slot 2 is invisible and any further slot is gone.
            image.setVisibility(shown ? View.VISIBLE : i < iconCount ? View.INVISIBLE : View.GONE);
            if (shown) {
                Glide.with(activity).load(news.images.get(i)).apply(ImageOptions.defaultOptions()).into(image);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayActivity.start(activity, news.link, news.title);
                ReportApiRepository.getInstance().submitReport(new NewsReportData(news, NewsReportData.CLICK));
            }
        });
    }
}
