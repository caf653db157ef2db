/*
 * Shows one news headline row without an image, followed by a divider footer. setNews supplies the
 * item, and the section has a row only once news is non-null. An exposure report is sent each time
 * a holder is created. A tap opens the link in PlayActivity and sends a click report.
 */
package com.alvonix.calendar.module.homepage.ui.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.alvonix.calendar.bean.News;
import com.alvonix.calendar.bean.NewsReportData;
import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.module.report.ReportApiRepository;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;

public class NewsNoIconSection extends BaseSection {

  private Activity activity;
  private News news;

  public NewsNoIconSection(Activity activity) {
    super(new SectionConfig.SectionBuilder(R.layout.news_no_icon_layout)
        .footerResourceId(R.layout.divider_layout_with_margin)
        .build()
    );

    this.activity = activity;
    setHasHeader(false);
    setHasFooter(true);
  }

  public void setNews(News news) {
    this.news = news;
  }

  @Override public int getItemCount() {
    // A null news gives zero rows, so there is no row to bind.
    return news == null ? 0 : 1;
  }

  @Override public RecyclerView.ViewHolder createViewHolder(View view) {
    ItemViewHolder holder = new ItemViewHolder(view);

    // The exposure report uses the news set at creation time and fires once per created holder,
    // not once per bind.
    ReportApiRepository.getInstance().submitReport(new NewsReportData(news, "exp"));
    return holder;
  }

  @Override public void bindViewHolder(RecyclerView.ViewHolder holderx, int position) {
    ItemViewHolder holder = (ItemViewHolder) holderx;
    holder.title.setText(news.title);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The page opens before the click report is sent, and both read the news field at tap
        // time.
        PlayActivity.start(activity, news.link, news.title);
        ReportApiRepository.getInstance().submitReport(new NewsReportData(news, "click"));
      }
    });
  }

  static class ItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title) TextView title;

    public ItemViewHolder(View itemView) {
      super(itemView);
      ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
    }
  }
}
