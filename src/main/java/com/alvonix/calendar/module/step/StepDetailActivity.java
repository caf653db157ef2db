/*
 * Hosts a two-tab pager of step charts, week first and month second, and routes share clicks and
 * chart updates to a StepPresenter. bindUI builds the tab list and hands it to the pager adapter,
 * whose getItem creates each fragment from the tab's type string and wires in fragmentListener; it
 * then links the sliding tab strip and logs tab exposures. Each fragment reports its data through
 * fragmentListener, which copies the fragment's date into the presenter and maps its type to the
 * index the presenter expects. ShareHelper is attached in bindUI and detached in onDestroy, where
 * the presenter is also destroyed.
 */
package com.alvonix.calendar.module.step;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weathercal.R;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.belletro.weather.bean.CommonTab;
import com.alvonix.calendar.module.ShareHelper;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.note.MedalManager;
import com.alvonix.calendar.module.step.presenter.StepPresenter;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.widget.NoScrollViewPager;
import com.belletro.weather.widget.slidetab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class StepDetailActivity extends VActivity {
  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.mViewPager)
  NoScrollViewPager mViewPager;
  @BindView(R.id.sliding_tab_layout)
  public SlidingTabLayout mSlideTab;

  private StepPagerAdapter pagerAdapter;
  private String mType;
  /**
   * Tab order fixes page positions: index 0 is week and 1 is month, the same indices
   * fragmentListener passes to the presenter and the share handlers read from the current page.
   */
  private ArrayList<CommonTab> mTabs = new ArrayList<>();
  private StepPresenter presenter;

  @Override
  public int getLayoutId() {
    return R.layout.step_detail_layout;
  }

  @Override
  public void bindUI(View rootView) {
    super.bindUI(rootView);
    // Paired with the detach in onDestroy.
    ShareHelper.getInstance().attach(this);
    mToolbar.setTitle(R.string.step_num);
    setSupportActionBar(mToolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    mTabs.add(new CommonTab(getString(R.string.step_week_unit), "week"));
    mTabs.add(new CommonTab(getString(R.string.step_month_unit), "month"));
    pagerAdapter = new StepPagerAdapter(getFragmentManager());
    mViewPager.setAdapter(pagerAdapter);
    // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
    // rebuild the other chart.
    mViewPager.setOffscreenPageLimit(2);
    mViewPager.setCurrentItem(0);
    mViewPager.setScanScroll(false);
    mSlideTab.setCustomTabView(R.layout.step_item_pager_tab, R.id.tab_title);
    mSlideTab.setSelectedIndicatorColors(getColor(R.color.orange_4));
    mSlideTab.setViewPager(mViewPager);
    pagerAdapter.notifyDataSetChanged();

    // fragmentListener and both share handlers call into the presenter, so it must be assigned
    // before any fragment reports data or a share button is tapped.
    presenter = new StepPresenter(this);

    // The page-change listener is registered after the first page is already selected, so the
    // first tab's exposure is logged here directly.
    EventTracker.newEvent("StepModuleExp", TrackEvent.EventType.EXPOSE)
                .put("tab", mTabs.get(0).name)
                .submit();
    mSlideTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {

      }

      @Override
      public void onPageSelected(int position) {
        EventTracker.newEvent("StepModuleExp", TrackEvent.EventType.EXPOSE)
                    .put("tab", mTabs.get(position).name)
                    .submit();
      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    MedalManager.getInstance().refresh();
  }

  @Override
  public Object createPresenter() {
    // The presenter is built by hand in bindUI rather than through this hook.
    return null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onDestroy() {
    ShareHelper.getInstance().detach();
    presenter.destroy();
    super.onDestroy();
  }

  public static void launch(Activity activity) {
    ActivityLauncher.getInstance().from(activity).to(StepDetailActivity.class).launch();
  }

  @OnClick(R.id.weixin)
  public void shareWeChat() {
    // The current page index (0 week, 1 month) tells the presenter which chart to share; true goes
    // with the weixin button and false with pengyou.
    presenter.share(mViewPager.getCurrentItem(), true);
  }

  @OnClick(R.id.pengyou)
  public void shareWeChatCircle() {
    presenter.share(mViewPager.getCurrentItem(), false);
  }

  private AbstractStepFragment.StepDataListener fragmentListener = new AbstractStepFragment.StepDataListener() {

    @Override
    public void onStepDataChanged(String type, AbstractStepFragment fragment, int max, int mean, int index) {
      // A fresh Calendar copy is passed so the presenter never holds the fragment's own instance,
      // which the month fragment mutates when paging between months.
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(fragment.getCalendar().getTimeInMillis());
      presenter.setCalendar(calendar);
      // Types map to presenter indices: day gives -1, week 0 and month 1; any other type leaves
      // the presenter's step data untouched.
      switch (type) {
        case "day":
          presenter.updateStepData(-1, max, mean, index);
          break;
        case "week":
          presenter.updateStepData(0, max, mean, index);
          break;
        case "month":
          presenter.updateStepData(1, max, mean, index);
          break;
        default:
          break;
      }
    }
  };

  private class StepPagerAdapter extends FragmentPagerAdapter {

    public StepPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // FragmentPagerAdapter calls getItem only when no fragment exists yet for this position, so
      // each newly created fragment gets the listener here.
      AbstractStepFragment fragment = AbstractStepFragment.createFragment(mTabs.get(position).type);
      fragment.setListener(fragmentListener);
      return fragment;
    }

    @Override
    public int getCount() {
      return mTabs == null ? 0 : mTabs.size();
    }

    @io.reactivex.annotations.NonNull
    @Override
    public CharSequence getPageTitle(int position) {
      return mTabs.get(position).name;
    }
  }
}
