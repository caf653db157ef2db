/*
 * Shows a full-screen, swipeable preview of the stationery list passed in the launching intent,
 * one StationeryFullPreviewFragment per page, and pulls more items from the presenter as the user
 * nears the end. bindUI reads the intent extras, works out hasMorePages and hands the same list
 * object to PreviewPagerAdapter, so items added later appear in the pager. onPageSelected sends an
 * exposure event and, unless localPreview is set, runs loadMoreIfNeeded, then tryLoadMore, then
 * requestPage. requestPage sets isLoading and asks the presenter for one page of 9.
 * appendStationeries adds the returned page, refreshes the pager and clears isLoading.
 */
package com.belletro.weather.module.note.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.module.note.presenter.StationeryPresenter;
import com.belletro.weather.util.NetworkUtil;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

public class StationeryPreviewWeaActivity extends VActivity implements ViewPager.OnPageChangeListener{
    private static final String TAG = StationeryPreviewWeaActivity.class.getSimpleName();
    @BindView(R.id.full_preview_viewpager)
    ViewPager mViewPager;
    private PreviewPagerAdapter adapter;
    /**
     * Passed unchanged to every preview fragment the adapter creates.
     */
    private boolean isFromEditPager;
    /**
     * When true, page changes never trigger a request for more items.
     */
    private boolean localPreview = false;
    /**
     * Starts as the intent's "position" extra and is then updated on each page selection.
     */
    private int mCurrentPosition;
    private ArrayList<Stationery> stationeryList;
    private String fromType;
    private int categoryId;
    /**
     * Whether another page may exist. It is set from the initial list size and then from each
     * appended page.
     */
    private boolean hasMorePages;
    private boolean isLoading;
    private String lastStationeryId;
    /**
     * Zero-based index of the next page to request, derived from the list size divided by 9. For
     * example, 18 items gives page 2.
     */
    private int nextPage;

    public StationeryPresenter newPresenter() {
        return new StationeryPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_stationery_preview;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // This empty list is replaced whenever an intent exists, and the "stationery_list" extra
        // may itself be absent. getCount treats a null list as zero pages.
        stationeryList = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            mCurrentPosition = intent.getIntExtra("position", 0);
            stationeryList = intent.getParcelableArrayListExtra("stationery_list");
            localPreview = intent.getBooleanExtra("extra_local_preview", false);
            fromType = intent.getStringExtra("from_type");
            // -1 means no category. requestPage then skips the category query.
            categoryId = intent.getIntExtra("category_stationery", -1);
            isFromEditPager = intent.getBooleanExtra("is_from_edit_pager", false);
        }
        // A list that ends on a full page of 9 may have another page; a short one has none.
        hasMorePages = stationeryList != null && stationeryList.size() % 9 == 0;
        // The adapter keeps this exact list reference, so addAll in appendStationeries changes the
        // pager's data without passing a new list.
        adapter = new PreviewPagerAdapter(getFragmentManager(), stationeryList);
        mViewPager.setAdapter(adapter);
        // Set after the adapter, so the requested position is inside the adapter's range.
        mViewPager.setCurrentItem(mCurrentPosition);
        // Keeps one page on each side of the current page attached.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = mViewPager.getCurrentItem();
        Stationery stationery = null;
        // Guards the lookup so that a position outside the list leaves stationery as null.
        if (stationeryList != null && mCurrentPosition >= 0 && stationeryList.size() > mCurrentPosition)
            stationery = stationeryList.get(position);
        AnalyticsTracker.obtain("NpLPSPreviewExp", EventLabels.EventTypes.EXPOSE)
                .addProp("name", stationery.getName())
                .send();
        if (!localPreview)
            loadMoreIfNeeded();
    }

    // Starts loading the next page when at most 4 items remain after the current one
    private void loadMoreIfNeeded() {
        // Remaining items after the current one are size - 1 - current. With 20 items, page 15
        // gives 4 and loads more, while page 14 gives 5 and does not.
        if (stationeryList.size() - 1 - mViewPager.getCurrentItem() <= 4)
            tryLoadMore();
    }

    private void tryLoadMore() {
        // isLoading stops overlapping requests. hasMorePages starts true only when the passed-in
        // list ends on a full page, and appendStationeries changes it, so requests stop once a
        // short or empty page has been appended.
        if (!isLoading && hasMorePages)
            requestPage();
    }

    private void requestPage() {

        // Without a network, isLoading is cleared and a toast is shown, so a later page change can
        // try again.
        if (NetworkUtil.isNetworkAvailable()) {
            isLoading = true;
            if (stationeryList.size() > 0){
                lastStationeryId = stationeryList.get(stationeryList.size() - 1).getId();
                // Recomputed from the list itself, so 27 items request page index 3. An empty list
                // keeps the previous value, which starts at 0.
                nextPage = stationeryList.size() / 9;
            }

            // fromType picks the presenter query. A value that matches neither case sends no
            // request.
            switch (fromType) {
                case "信纸":
                    ((StationeryPresenter) getPresenter()).loadAllStationeries(nextPage++, 9);
                    break;
                case "分类详情页":
                    if (categoryId != -1)
                        ((StationeryPresenter) getPresenter()).loadStationeryByCategory(categoryId, nextPage++, 9);
                    break;
            }
        } else {
            isLoading = false;
            ToastUtils.showToastResource(R.string.note_stationery_network_error);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    /**
     * Adds a fetched page and updates the paging state. An empty page or one shorter than 9 ends
     * paging, while exactly 9 keeps it open. For example, 18 existing items plus 5 gives nextPage
     * 23 / 9 = 2 and hasMorePages false.
     */
    public void appendStationeries(List<Stationery> list) {
        stationeryList.addAll(list);
        nextPage = stationeryList.size() / 9;
        // Works together with getItemPosition returning POSITION_NONE, so every attached page is
        // rebuilt against the longer list.
        mViewPager.getAdapter().notifyDataSetChanged();
        isLoading = false;
        if (list.size() == 0)
            hasMorePages = false;
        else if (list.size() < 9)
            hasMorePages = false;
        else if (list.size() == 9)
            hasMorePages = true;
    }

    /**
     * Builds one preview fragment per list entry and keeps the live ones indexed by position.
     */
    class PreviewPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Stationery> stationeries;
        /**
         * Holds fragments by position. It is filled in instantiateItem and cleared in destroyItem,
         * so it only contains pages that are currently attached.
         */
        private SparseArray<Fragment> fragmentCache = new SparseArray<>();

        public PreviewPagerAdapter(FragmentManager fm, ArrayList<Stationery> stationeryList) {
            super(fm);
            stationeries = stationeryList;
        }

        @Override
        public int getItemPosition(Object object) {
            StationeryFullPreviewFragment fullPreviewFragment = (StationeryFullPreviewFragment) object;
            fullPreviewFragment.getPosition();
            // Reporting every fragment as gone makes notifyDataSetChanged destroy and recreate the
            // attached pages rather than keep stale ones.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Reuses the attached fragment for this position if there is one. Otherwise it creates
            // a new one from the list entry.
            Fragment fragment = fragmentCache.get(position);
            if (fragment == null)
                return StationeryFullPreviewFragment.newInstance(stationeries.get(position), position, isFromEditPager);
            else
                return fragment;
        }

        @Override
        public int getCount() {
            return stationeries == null ? 0 : stationeries.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            // Records whatever fragment the base class attached, whether it was new or restored,
            // under its position.
            fragmentCache.put(position, (StationeryFullPreviewFragment) object);
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropped from the cache before the base class removes the fragment, so getItem never
            // returns a destroyed page.
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }
    }
}
