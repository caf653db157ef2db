/*
 * Shows a two-tab pager of share listings built from a network list merged with locally stored
 * share events. bindUI sets up the toolbar, pager and tab strip with no pages, and initData starts
 * loadShares, which fetches, groups and sorts the shares off the main thread. On success
 * showShareList adds the two tabs and hands the grouped ShareListInfo to the pager adapter, whose
 * fragments read it. On failure the empty layout appears, and its retry path calls loadShares
 * again. The subscription is held in a CompositeDisposable that onDestroy clears.
 */
package com.alvonix.calendar.module.share;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.belletro.weather.bean.CommonTab;
import com.alvonix.calendar.bean.NewShare;
import com.alvonix.calendar.bean.OrderInfo;
import com.alvonix.calendar.bean.ShareList;
import com.alvonix.calendar.bean.ShareListInfo;
import com.alvonix.calendar.data.Event;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.VActivity;
import com.alvonix.calendar.module.calendar.OrderManager;
import com.alvonix.calendar.module.calendar.month.DateParser;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.network.Result;
import com.alvonix.calendar.util.DateUtils;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.NoScrollViewPager;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.slidetab.SlidingTabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements RetryListener so the empty layout's retry action reaches onRetry.
 */
public class ShareDetailActivity extends VActivity implements EmptyTestLayout.RetryListener {

  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.mViewPager) NoScrollViewPager mViewPager;
  @BindView(R.id.sliding_tab_layout) public SlidingTabLayout mSlideTab;
  @BindView(R.id.loading) AVLoadingIndicatorView mLoadingView;
  @BindView(R.id.empty_layout) EmptyTestLayout mEmptyView;
  @BindView(R.id.container) RelativeLayout mContainer;

  /**
   * Created in bindUI and reports zero pages until showShareList fills mTabs.
   */
  private ShareDetailPagerAdapter pagerAdapter;
  /**
   * Looked up in bindUI under key "8"; only its title is used here.
   */
  private OrderInfo orderInfo;
  /**
   * Page list shared with the adapter: each tab's type selects the fragment variant and its name
   * is the page title.
   */
  private ArrayList<CommonTab> mTabs = new ArrayList<>();
  /**
   * Holds the load subscription so onDestroy can drop it and no result callback reaches the views
   * after the activity is gone.
   */
  private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
  // indexed by Calendar.DAY_OF_WEEK (1 = Sunday)
  private String[] weekdayNames = new String[]{"", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};

  /**
   * Opens this screen from the given activity with no extras, so all data comes from loadShares.
   */
  public static void start(Activity activity) {
    ActivityLauncher.create()
        .from(activity)
        .to(ShareDetailActivity.class)
        .launch();
  }

  @Override
  public int getLayoutId() {
    return R.layout.share_detail_layout;
  }

  @Override
  public void initData(Bundle bundle) {
    loadShares();
  }

  @Override
  public void bindUI(View view) {
    super.bindUI(view);
    // The toolbar title comes from the order entry stored under key "8".
    orderInfo = OrderManager.getInstance().getOrderInfo("8");
    mToolbar.setTitle(orderInfo.title);
    setSupportActionBar(mToolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    pagerAdapter = new ShareDetailPagerAdapter(getFragmentManager());
    mViewPager.setAdapter(pagerAdapter);
    // A limit of 2 keeps both tab pages alive, so switching tabs does not recreate their
    // fragments.
    mViewPager.setOffscreenPageLimit(2);
    mViewPager.setCurrentItem(0);
    mViewPager.setScanScroll(false);
    // Content stays hidden until showLoading(false) reveals it after the load ends.
    mContainer.setVisibility(View.INVISIBLE);

    mSlideTab.setCustomTabView(R.layout.item_pager_tab, R.id.tab_title);
    mSlideTab.setSelectedIndicatorColors(getColor(R.color.calendar_primary));
    mEmptyView.setRetryListener(this);
  }

  @Override
  public void onRetry() {
    // Called from the empty layout after a failure; it hides that layout and repeats the whole
    // load.
    mEmptyView.hide();
    loadShares();
  }

  public void showShareList(ShareListInfo shareListInfo) {

    // Tab types "1" and "2" reach AbstractShareFragment.newInstance through the adapter's getItem.
    mTabs.add(new CommonTab(getString(R.string.new_share_bug), "1"));
    mTabs.add(new CommonTab(getString(R.string.to_listing_share), "2"));

    pagerAdapter.setShareInfo(shareListInfo);
    // Attached after the tabs exist, so the strip builds one tab for each page the adapter now
    // reports.
    mSlideTab.setViewPager(mViewPager);
    pagerAdapter.notifyDataSetChanged();
  }

  @Override
  public Object createPresenter() {
    // No presenter is used; loading lives in this activity.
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
    if (!mCompositeDisposable.isDisposed()) {
      // clear disposes the pending load but, unlike dispose, leaves the container able to accept
      // new subscriptions.
      mCompositeDisposable.clear();
    }
    super.onDestroy();
  }

  public void loadShares() {
    showLoading(true);
    // Everything from filter to the last map runs on the subscribeOn scheduler, including the
    // EventStore query. The result and the callbacks arrive on the main thread.
    Disposable initShareDisposable =
        ApiClient.getInstance()
            .getNewShares()
            .filter(
                new Predicate<Result<ArrayList<NewShare>>>() {
                  @Override
                  public boolean test(Result<ArrayList<NewShare>> result) throws Exception {
                    // A failed result or null data throws here and ends in showError, and
                    // doFinally still hides the loader.
                    if (!result.isOk() || result.getData() == null) {
                      throw new IllegalStateException("share list not available");
                    }
                    return true;
                  }
                })
            .map(
                new Function<Result<ArrayList<NewShare>>, ArrayList<NewShare>>() {
                  @Override
                  public ArrayList<NewShare> apply(Result<ArrayList<NewShare>> result)
                      throws Exception {
                    return result.getData();
                  }
                })
            .map(
                new Function<ArrayList<NewShare>, ShareListInfo>() {
                  @Override
                  public ShareListInfo apply(ArrayList<NewShare> newShares) throws Exception {
                    // Local share events are indexed by follow id so each share can find its event
                    // with one lookup.
                    List<Event> events = EventStore.findByTypes(Event.EVENT_TYPE_SHARE);
                    SparseArray<Event> eventMap = new SparseArray<>();
                    ShareList todayShares = null;
                    ShareList pastShares = null;
                    LinkedHashMap<String, ShareList> futureShares;
                    for (Event event : events) {
                      eventMap.put(event.getFollowId(), event);
                    }

                    // purchasedate is a yyyyMMdd string, so string order matches date order;
                    // sorting first means the future groups below are inserted earliest date
                    // first.
                    Collections.sort(
                        newShares,
                        new Comparator<NewShare>() {
                          @Override
                          public int compare(NewShare o1, NewShare o2) {
                            return o1.purchasedate.compareTo(o2.purchasedate);
                          }
                        });

                    ShareListInfo shareListInfo = new ShareListInfo();
                    // Today in the same yyyyMMdd form, so plain string comparison decides whether
                    // a share is past, today or future.
                    String currentDate = DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMdd");
                    todayShares = new ShareList();
                    pastShares = new ShareList();
                    futureShares = new LinkedHashMap<>();
                    ShareList shareList = null;
                    Calendar calendar = null;
                    for (int i = 0, size = newShares.size(); i < size; i++) {
                      NewShare share = newShares.get(i);
                      String purchaseDate = share.purchasedate;
                      // code is parsed as an int to match followId; no matching event leaves
                      // share.event null, and a non-numeric code throws and ends in showError.
                      share.event = eventMap.get(Integer.valueOf(share.code));
                      if (purchaseDate.compareTo(currentDate) < 0) {
                        shareList = pastShares;
                        shareList.list.add(share);
                      } else if (purchaseDate.compareTo(currentDate) == 0) {
                        // A share bought today goes into both lists: the past list and the today
                        // card.
                        shareList = pastShares;
                        shareList.list.add(share);
                        shareList = todayShares;
                        shareList.list.add(share);
                      } else {
                        shareList = futureShares.get(purchaseDate);
                        if (shareList == null) {
                          shareList = new ShareList();
                          shareList.list.add(share);
                          // Only the first future group, the earliest date, gets the header flag;
                          // every later date has hasHead false.
                          shareList.hasHead = futureShares.size() == 0;
                          shareList.title =
                              ShareDetailActivity.this.getString(R.string.future_to_purchase_share);
                          calendar = DateParser.parseCalendar(purchaseDate, "yyyyMMdd");
                          // The label is the date plus a weekday name; for example, DAY_OF_WEEK 2
                          // picks index 2, Monday's entry.
                          shareList.time =
                              DateUtils.formatCalendar(calendar, "yyyy-MM-dd") + weekdayNames[calendar.get(Calendar.DAY_OF_WEEK)];
                          futureShares.put(purchaseDate, shareList);
                        } else {
                          shareList.list.add(share);
                        }
                      }
                    }
                    // The today card gets its title and date even when it holds no shares.
                    todayShares.title = ShareDetailActivity.this.getString(R.string.share_card_title);
                    Calendar c = Calendar.getInstance();
                    todayShares.time = DateUtils.formatCalendar(c, "yyyy-MM-dd") + weekdayNames[c.get(Calendar.DAY_OF_WEEK)];
                    shareListInfo.todayShares = todayShares;
                    shareListInfo.pastShares = pastShares;
                    shareListInfo.futureShares = futureShares;

                    // Re-sorts past shares by listingdate, with empty listing dates last;
                    // Collections.sort is stable, so equal listing dates keep purchase-date order.
                    Collections.sort(pastShares.list, new Comparator<NewShare>() {
                      @Override
                      public int compare(NewShare o1, NewShare o2) {
                        String l1 = o1.listingdate;
                        String l2 = o2.listingdate;
                        if (TextUtils.isEmpty(l1)) {
                          return TextUtils.isEmpty(l2) ? 0 : 1;
                        } else if (TextUtils.isEmpty(l2)) {
                          return -1;
                        } else {
                          return l1.compareTo(l2);
                        }
                      }
                    });
                    return shareListInfo;
                  }
                })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(
                new Action() {
                  @Override
                  public void run() throws Exception {
                    showLoading(false);
                  }
                })
            .subscribe(
                new Consumer<ShareListInfo>() {
                  @Override
                  public void accept(ShareListInfo shareListInfo) throws Exception {
                    showShareList(shareListInfo);
                  }
                },
                new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    showError();
                  }
                });
    mCompositeDisposable.add(initShareDisposable);
  }

  protected void showLoading(boolean loading) {
    // The view fields are null once the binding has been unbound, so late calls do nothing.
    if (mLoadingView != null) {
      if (loading) {
        mLoadingView.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.INVISIBLE);
        mLoadingView.show();
      } else {
        mLoadingView.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
        mLoadingView.hide();
      }
    }
  }

  protected void showError() {
    if (mLoadingView != null) {
      mLoadingView.setVisibility(View.GONE);
      mLoadingView.hide();
      // The empty layout reports retries to onRetry through the listener set in bindUI.
      mEmptyView.show();
    }
  }

  /**
   * Builds each page from a tab in mTabs and the ShareListInfo set before notifyDataSetChanged.
   */
  private class ShareDetailPagerAdapter extends FragmentPagerAdapter {

    private ShareListInfo shareInfo;

    public void setShareInfo(ShareListInfo shareInfo) {
      this.shareInfo = shareInfo;
    }

    public ShareDetailPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // FragmentPagerAdapter calls this only for positions with no fragment in the FragmentManager
      // yet, so shareInfo must be set before the pager first asks for pages.
      return AbstractShareFragment.newInstance(mTabs.get(position).type, shareInfo);
    }

    @Override
    public int getCount() {
      // Zero until showShareList adds tabs, so the pager shows no pages while loading.
      return mTabs == null ? 0 : mTabs.size();
    }

    @NonNull
    @Override
    public CharSequence getPageTitle(int position) {
      return mTabs.get(position).name;
    }
  }
}
