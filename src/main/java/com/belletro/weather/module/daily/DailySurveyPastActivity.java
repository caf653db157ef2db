/*
 * Shows a paged list of past daily surveys fetched through DailySurveyPastPresenter, loading more
 * on scroll, with a menu item that leads to the user's own surveys. The list, paging and retry
 * flow match the 'mine' screen, but loadMore does not raise the loading flag itself: setLoading
 * sets it and shows or hides the spinner. Opening the 'mine' screen needs a session token; without
 * one the login screen opens, and an AccountEvent with status 0 then opens the 'mine' screen.
 */
package com.belletro.weather.module.daily;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.account.AccountEvent;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.account.WechatLoginActivity;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.calendar.ScrollToBottomListener;
import com.belletro.weather.module.daily.bean.DailySurveyPast;
import com.belletro.weather.module.daily.presenter.DailySurveyPastPresenter;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.util.StatusBarUtils;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailySurveyPastActivity extends ToolbarActivity {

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
   * page starts at 1 and advances only in appendPasts; a failed load keeps it, so retry fetches
   * the same page again.
   */
  private int page = 1;
  private int pageSize = 10;

  private ArrayList<DailySurveyPast> pasts = new ArrayList<>();
  private boolean isFinish;
  protected boolean loaded = false;
  private boolean loading = false;

  private MenuItem mineMenuItem;

  public Object newPresenter() {
    return createPresenter();
  }

  @Override
  protected String getTitleText() {
    return getString(R.string.daily_test_past_str);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_daily_test_past_layout;
  }

  @Override
  public void bindUI(View rootView) {
    super.bindUI(rootView);

    adapter = new SectionedRecyclerViewAdapter();
    pastSection = new DailySurveyPastSection(this, false );

    adapter.addSection(pastSection);

    pastSection.setData(pasts);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerView.setAdapter(adapter);

    mRecyclerView.addOnScrollListener(new ScrollToBottomListener() {
      @Override
      protected void onScrolledToBottom() {
        // Requests the next page only when setFinish(true) has not been called and loading is
        // false; because loadMore leaves the flag alone, only a setLoading(true) call blocks
        // repeat requests here.
        if (!isFinish && !loading) {
          loadMore();
        }
      }
    });

    mEmptyTestLayout.setRetryListener(new EmptyTestLayout.RetryListener() {
      @Override
      public void onRetry() {
        if (!loading) {
          loadMore();
          mEmptyTestLayout.hide();
        }
      }
    });

    // The exposure event records the 'from' extra that start puts in the intent; getStringExtra
    // gives null when the activity is launched without it.
    AnalyticsTracker.obtain("PasttestExp", EventLabels.EventTypes.EXPOSE)
        .addProp("from", getIntent().getStringExtra("from"))
        .send();
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    loadMore();
  }

  @Override
  public void beforeSetContent() {
    super.beforeSetContent();
    StatusBarUtils.setColor(this, getColor(R.color.daily_test_past_bg_color), 0);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.daily_test_past_menu, menu);
    mineMenuItem = menu.findItem(R.id.daily_test_mine);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;

      // With a token the 'mine' screen opens directly; otherwise login opens, and
      // onAccountChangeEvent opens the 'mine' screen once an AccountEvent with status 0 arrives.
      case R.id.daily_test_mine:
        if (SessionManager.hasToken()) {
          DailySurveyMineActivity.start(this);
        } else {
          WechatLoginActivity.start(this);
        }

        break;
      default:
        // Other items go to the superclass; home and the 'mine' item are reported as handled by
        // returning true.
        return super.onOptionsItemSelected(item);
    }

    return true;
  }

  /**
   * EventBus delivers this on the main thread, so the activity start runs on the UI thread; every
   * status other than 0 is ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAccountChangeEvent(AccountEvent e) {
    switch (e.getStatus()) {
      case 0:
        DailySurveyMineActivity.start(this);
        break;
      default:
        break;
    }
  }

  public void loadMore() {
    ((DailySurveyPastPresenter) getPresenter()).loadPastSurveys(page, pageSize);
  }

  /**
   * Unlike the 'mine' screen, an empty result does not show the empty view here; only onLoadFailed
   * shows the error view.
   */
  public void appendPasts(ArrayList<DailySurveyPast> p) {
    loading = false;
    pasts.addAll(p);
    adapter.notifyDataSetChanged();
    page++;
  }

  /**
   * The flag and spinner change only while mLoadingView is bound; after unbind the call is ignored
   * and loading keeps its old value.
   */
  public void setLoading(boolean loading) {
    if (mLoadingView != null) {
      this.loading = loading;

      if (loading) {
        mLoadingView.show();
      } else {
        mLoadingView.hide();
      }
    }
  }

  public void onLoadFailed() {
    loading = false;
    if (mEmptyTestLayout != null) {
      mEmptyTestLayout.showError();
    }
  }

  public void setFinish(boolean finish) {
    isFinish = finish;
  }

  public DailySurveyPastPresenter createPresenter() {
    return new DailySurveyPastPresenter();
  }

  /**
   * Launches in a new task and passes 'from' as an intent extra, which bindUI sends with the
   * exposure event.
   */
  public static void start(Activity activity, String from) {
    ActivityLauncher.create().from(activity)
        .to(DailySurveyPastActivity.class)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .putExtra("from", from)
        .launch();
  }
}
