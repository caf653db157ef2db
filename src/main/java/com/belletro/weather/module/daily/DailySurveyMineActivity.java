/*
 * Shows a paged list of past surveys fetched through DailySurveyMinePresenter, loading the next
 * page when the list is scrolled to the bottom. bindUI builds the list with a single section over
 * the pasts list, and initData requests the first page. Each request goes through loadMore, which
 * raises the loading flag; appendPasts and onLoadFailed lower it again, and setFinish stops
 * further scroll-triggered loads.
 */
package com.belletro.weather.module.daily;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.calendar.ScrollToBottomListener;
import com.belletro.weather.module.daily.bean.DailySurveyPast;
import com.belletro.weather.module.daily.presenter.DailySurveyMinePresenter;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.util.StatusBarUtils;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

import java.util.ArrayList;

public class DailySurveyMineActivity extends ToolbarActivity {

  @BindView(R.id.app_bar_layout)
  AppBarLayout mAppBar;

  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;

  @BindView(R.id.empty_test_layout)
  EmptyTestLayout mEmptyTestLayout;

  @BindView(R.id.loading)
  AVLoadingIndicatorView mLoadingView;

  private SectionedRecyclerViewAdapter adapter;
  private DailySurveyPastSection pastSection;

  /**
   * page is the next page to request, starting at 1 and advanced only by appendPasts, so a failed
   * load leaves it unchanged and a retry asks for the same page.
   */
  private int page = 1;
  private int pageSize = 10;

  /**
   * Loaded rows accumulate here across pages; this is the list handed to the section, and later
   * pages are added to it rather than replacing it.
   */
  private ArrayList<DailySurveyPast> pasts = new ArrayList<>();
  private boolean isFinish;
  protected boolean loaded = false;
  private boolean loading = false;

  public Object newPresenter() {
    return createPresenter();
  }

  @Override
  protected String getTitleText() {
    return getString(R.string.daily_test_mine);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_daily_test_past_layout;
  }

  @Override
  public void bindUI(View rootView) {
    super.bindUI(rootView);

    adapter = new SectionedRecyclerViewAdapter();
    pastSection = new DailySurveyPastSection(this, true);

    adapter.addSection(pastSection);

    pastSection.setData(pasts);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerView.setAdapter(adapter);

    mRecyclerView.addOnScrollListener(new ScrollToBottomListener() {
      @Override
      protected void onScrolledToBottom() {
        // Both flags must be clear: isFinish stops requests once setFinish(true) has been called,
        // and loading keeps a second request from starting while one is in flight.
        if (!isFinish && !loading) {
          loadMore();
        }
      }
    });

    mEmptyTestLayout.setRetryListener(new EmptyTestLayout.RetryListener() {
      @Override
      public void onRetry() {
        // Retry requests the current page again and hides the empty layout; nothing happens while
        // a load is already running.
        if (!loading) {
          loadMore();
          mEmptyTestLayout.hide();
        }
      }
    });

    AnalyticsTracker.obtain("IcheckedExp", EventLabels.EventTypes.EXPOSE).send();
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    loadMore();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  public static void start(Activity activity) {
    ActivityLauncher.create().from(activity)
        .to(DailySurveyMineActivity.class)
        .launch();
  }

  @Override
  public void beforeSetContent() {
    super.beforeSetContent();
    StatusBarUtils.setColor(this, getColor(R.color.daily_test_past_bg_color), 0);
  }

  /**
   * The flag is raised before calling the presenter so scroll or retry callbacks arriving in the
   * meantime do not send a duplicate request.
   */
  public void loadMore() {
    loading = true;
    ((DailySurveyMinePresenter) getPresenter()).loadMineSurveys(page, pageSize);
  }

  public void appendPasts(ArrayList<DailySurveyPast> p) {
    loading = false;
    pasts.addAll(p);
    adapter.notifyDataSetChanged();

    // The empty view comes up only when no surveys have been loaded at all, and is skipped
    // once the views are unbound.
    if (pasts.isEmpty() && mEmptyTestLayout != null) {
      mEmptyTestLayout.showEmpty();
    }

    // Example: with pageSize 10, the first success moves page from 1 to 2, so the next scroll to
    // the bottom requests page 2 of size 10.
    page++;
  }

  /**
   * Clears the loading flag so retry can run again, and shows the error view only while the views
   * are still bound.
   */
  public void onLoadFailed() {
    loading = false;
    if (mEmptyTestLayout != null) {
      mEmptyTestLayout.showError();
    }
  }

  public void setFinish(boolean finish) {
    isFinish = finish;
  }

  public DailySurveyMinePresenter createPresenter() {
    return new DailySurveyMinePresenter();
  }
}
