/*
 * Shows a toolbar with a search action above a pager of recommendation tabs, whose pages live in
 * the shared RecommendCache keyed by tab type. initData and onRetry ask the presenter to load
 * tabs, and setTabs then stores the list, refreshes the adapter and tab strip, and loads the first
 * tab. PagerTabAdapter builds or reuses one page per type and records the current position in
 * currentIndex. onPageSelected, setUserVisibleHint and onLazyLoad read that position to initialize
 * the visible page. The hidden flag, kept by the visibility callbacks, gates account-change
 * reloads, and EventBus registration spans bindUI to onDestroyView.
 */
package com.alvonix.calendar.module.follow.recommend;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.alvonix.calendar.bean.RecommendTab;
import com.alvonix.calendar.module.MainActivity;
import com.belletro.weather.module.account.AccountEvent;
import com.alvonix.calendar.module.base.VLazyFragment;
import com.alvonix.calendar.module.calendar.recommend.RecommendCache;
import com.alvonix.calendar.module.calendar.recommend.RecommendPage;
import com.alvonix.calendar.module.calendar.recommend.RecommendPageFactory;
import com.alvonix.calendar.module.calendar.recommend.page.MainStarPage;
import com.belletro.weather.module.search.SearchWeaActivity;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.NoScrollViewPager;
import com.belletro.weather.widget.slidetab.SlidingTabLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends VLazyFragment implements ViewPager.OnPageChangeListener,
        Toolbar.OnMenuItemClickListener, EmptyTestLayout.RetryListener {

    private final String TAG = getClass().getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.mViewPager)
    NoScrollViewPager mViewPager;
    @BindView(R.id.sliding_tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.empty_layout)
    EmptyTestLayout mEmptyView;
    @BindView(R.id.container)
    LinearLayout mContainer;
    private PagerTabAdapter tabAdapter;
    /**
     * Null until setTabs runs; the adapter and loadTab read tab types from it by position, so it
     * must match what the adapter was last notified of.
     */
    private List<RecommendTab> tabs;
    /**
     * True while the fragment is not visible to the user; onAccountChangeEvent acts only while
     * this is true.
     */
    private boolean hidden = false;
    /**
     * Position of the pager's primary page, updated in setPrimaryItem; it starts at 0 before any
     * page is set.
     */
    private int currentIndex = 0;



    /**
     * initData and onRetry cast getPresenter() to RecommendPresenter, so createPresenter must keep
     * returning that type.
     */
    @Override
    public Object newPresenter() {
        return createPresenter();
    }

    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        EventBus.getDefault().register(this);
        // The top padding equals the activity's top inset, so content starts below it; the cast
        // requires the host activity to be MainActivity.
        mContainer.setPadding(0, ((MainActivity)getActivity()).getInsetTop(), 0, 0);
        mToolbar.setTitle("");
        mToolbar.inflateMenu(R.menu.menu_search);
        mToolbar.setOnMenuItemClickListener(this);

        tabAdapter = new PagerTabAdapter();
        mViewPager.setAdapter(tabAdapter);
        // Keeps up to five pages alive on each side of the current one, so with six or fewer tabs
        // no page is ever far enough away for paging to destroy it.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setScanScroll(false);
        mViewPager.setCurrentItem(0);

        mTabLayout.setCustomTabView(R.layout.item_pager_tab, R.id.tab_title);
        mTabLayout.setSelectedIndicatorColors(getActivity().getColor(R.color.calendar_primary));
        // Page changes are routed to onPageSelected, which initializes the newly selected tab's
        // page.
        mViewPager.addOnPageChangeListener(this);
        mEmptyView.setRetryListener(this);
    }

    public void setTabs(List<RecommendTab> tabs) {
        this.tabs = tabs;

        // The adapter must be notified before setViewPager, so the tab strip reads the new count
        // and titles from it.
        tabAdapter.notifyDataSetChanged();
        mTabLayout.setViewPager(mViewPager);
        // 手动调用一次加载页面。
        loadTab(0);
        // Sends the same event name that onPageSelected uses for type 1, once for the initially
        // shown tab.
        EventTracker.create("TabRecommendClk", TrackEvent.EventType.CLICK).send();
    }

    /**
     * Starts tab loading through the presenter; onRetry repeats the same call after hiding the
     * empty view.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        ((RecommendPresenter) getPresenter()).loadTabs();
    }

    /**
     * Returns true for every item, so no menu click reaches other handlers; only menu_search acts,
     * opening the search screen.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                SearchWeaActivity.start(getActivity(), "星推荐");
                break;
            default:
                break;
        }
        return true;
    }

    public void showEmptyView() {
        // mEmptyView is null before binding and after unbind clears it, so a late call does
        // nothing instead of crashing.
        if (mEmptyView != null) {
            mEmptyView.show();
        }
    }

    @Override
    public void onRetry() {
        mEmptyView.hide();
        ((RecommendPresenter) getPresenter()).loadTabs();
    }

    public RecommendPresenter createPresenter() {
        return new RecommendPresenter();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        loadTab(position);
        // Each tab type from 1 to 5 has its own click event name; any other type sends nothing.
        if (tabs != null && !tabs.isEmpty()) {
            switch (tabs.get(currentIndex).type) {
                case 1:
                    EventTracker.create("TabRecommendClk", TrackEvent.EventType.CLICK).send();
                    break;
                case 2:
                    EventTracker.create("TabStarClk", TrackEvent.EventType.CLICK).send();
                    break;
                case 3:
                    EventTracker.create("TabFilmClk", TrackEvent.EventType.CLICK).send();
                    break;
                case 4:
                    EventTracker.create("TabTVplayClk", TrackEvent.EventType.CLICK).send();
                    break;
                case 5:
                    EventTracker.create("TabVarietyClk", TrackEvent.EventType.CLICK).send();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Initializes a tab's cached page only if the adapter has created it and it reports needInit,
     * so repeated selections do not reload it. Before tabs arrive, or for a page not yet
     * instantiated, nothing happens.
     */
    private void loadTab(int position) {
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        int type = tabs.get(position).type;
        RecommendPage page = RecommendCache.getInstance().getPage(type);
        if (page != null && page.needInit()) {
            page.initData();
        }
    }

    /**
     * On becoming visible, loads the current tab; when that tab is type 2, it also forces a reload
     * of the cached page, which the cast requires to be a MainStarPage.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        hidden = !isVisibleToUser;
        if (isVisibleToUser) {
            loadTab(currentIndex);
            if (tabs != null && tabs.get(currentIndex).type == 2) {
              ((MainStarPage)RecommendCache.getInstance().getPage(2)).reload();
            }
        }
    }

    /**
     * Derives hidden from the current visibility hint, then repeats the visible-case work of
     * setUserVisibleHint.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        hidden = !getUserVisibleHint();
        if (!hidden) {
            loadTab(currentIndex);
            if (tabs != null && tabs.get(currentIndex).type == 2) {
                ((MainStarPage)RecommendCache.getInstance().getPage(2)).reload();
            }
        }
    }

    /**
     * Marks the fragment hidden, so account changes from now on trigger a cache reload.
     */
    @Override
    protected void onFragmentInvisible() {
        super.onFragmentInvisible();
        hidden = true;
    }

    /**
     * Unregisters before the super call, mirroring the registration in bindUI, so events stop
     * reaching a fragment whose views are being torn down.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Runs on the main thread. It returns at once while the fragment is visible; only when hidden
     * does a status of 0, 1 or 2 reload RecommendCache, and other statuses are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangeEvent(AccountEvent event) {
        if (!hidden) {
            return;
        }
        switch (event.getStatus()) {
            case 0:
            case 1:
            case 2:
                RecommendCache.getInstance().reload();
                break;
            default:
                break;
        }
    }

    /**
     * Maps each tab position to the page cached under that tab's type; a page's root view serves
     * both as the added child and as the key object the pager tracks.
     */
    private class PagerTabAdapter extends PagerAdapter {

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Reuses the cached page for the type and creates one with RecommendPageFactory only
            // when none is stored. Example: for tabs of types [1, 2], position 1 looks up type 2.
            int type = tabs.get(position).type;
            RecommendPage page = RecommendCache.getInstance().getPage(type);
            if (page == null) {
                page = RecommendPageFactory.create(type, getActivity(), container);
                RecommendCache.getInstance().putPage(type, page);
            }
            container.addView(page.getView());
            return page.getView();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            int type = tabs.get(position).type;
            RecommendPage page = RecommendCache.getInstance().getPage(type);
            if (page != null) {
                page.onDestroy();
            }
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity comparison works because instantiateItem returns the page view itself.
            return view == object;
        }

        @Override
        public int getCount() {
            // Zero before setTabs, which keeps the pager empty and stops the other methods from
            // reading a null list.
            return tabs == null ? 0 : tabs.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).name;
        }

        /**
         * The pager calls this for the page it treats as current, which keeps currentIndex in step
         * with both swipes and tab clicks.
         */
        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            currentIndex = position;

        }
    }

}
