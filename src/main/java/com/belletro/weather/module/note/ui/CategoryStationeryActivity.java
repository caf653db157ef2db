/*
 * Paged grid of stationery for one category, with download and apply actions per item. bindUI
 * reads the category and launch flags from the intent, wires a three-column grid to a single
 * NoteStationerySection, and registers for EventBus download events. initData asks the presenter
 * for page 0; each result arrives through appendStationeries or showLoadError, and reaching the
 * bottom of the list requests the next page while more may exist. A download that finishes comes
 * back as a StationeryItem event, which the presenter applies and reports through
 * updateStationery.
 */
package com.belletro.weather.module.note.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.event.StationeryItem;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.calendar.ScrollToBottomListener;
import com.belletro.weather.module.note.c.StationeryFileHelper;
import com.belletro.weather.module.note.data.NoteStationeryCategory;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.module.note.presenter.CategoryStationeryPresenter;
import com.belletro.weather.util.NetworkUtil;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;
import com.letv.shared.widget.LeButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryStationeryActivity extends ToolbarActivity implements NoteStationerySection.OnStationeryActionListener {
    private static final String TAG = CategoryStationeryActivity.class.getSimpleName();
    @BindView(R.id.empty_layout)
    EmptyTestLayout mErrorView;
    @BindView(R.id.loading)
    AVLoadingIndicatorView mLoading;
    @BindView(R.id.stationery_recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Read from the intent; it is not used anywhere else on this screen.
     */
    private Stationery initialStationery;
    /**
     * Set while a page request is in flight so bottom scrolls do not start a second request.
     */
    private boolean isLoading = false;
    /**
     * Starts false, so scrolling cannot request pages until the first page has arrived.
     */
    private boolean hasMore;
    /**
     * Index of the next page to request; it only advances after a successful load, so a failed
     * page is requested again.
     */
    private int page = 0;
    private SectionedRecyclerViewAdapter adapter;
    private NoteStationerySection section;
    /**
     * The same list object is handed to the section, so appending here and then notifying is
     * enough to show new items.
     */
    private List<Stationery> stationeries;
    /**
     * Must be supplied as the "stationery_category" extra; initData and loadNextPage read its name
     * and id with no null check.
     */
    private NoteStationeryCategory category;
    private GridLayoutManager layoutManager;
    private boolean isFromEdit;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Paired with the unregister in onDestroy so the activity stops receiving download events
        // once destroyed.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            category = (NoteStationeryCategory) intent.getSerializableExtra("stationery_category");
            initialStationery = intent.getParcelableExtra("stationery");
            isFromEdit = intent.getBooleanExtra("is_from_edit_pager", false);
        }
        stationeries = new ArrayList<>();
        // The literal names this screen as the source in analytics; isFromEdit tells the section
        // whether the screen was opened from the edit pager.
        section = new NoteStationerySection(this, 0, "分类详情页", isFromEdit);
        adapter = new SectionedRecyclerViewAdapter();
        layoutManager = new GridLayoutManager(this, 3);
        section.setDatas(stationeries);
        adapter.addSection(section);
        section.setActionListener(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Animations are turned off so the item changes made by updateStationery redraw in place.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new ScrollToBottomListener() {
            @Override
            protected void onScrolledToBottom() {
                // For example, with 9 items shown and hasMore true, reaching the bottom requests
                // page 1 unless a request is still running.
                if (hasMore && !isLoading)
                    loadNextPage();
            }
        });
        mErrorView.setRetryListener(new EmptyTestLayout.RetryListener() {
            @Override
            public void onRetry() {
                // Retry goes through loadNextPage with the unchanged page index, so the page that
                // failed is requested again.
                loadNextPage();
            }
        });
    }

    @Nullable
    @Override
    protected String getTitleText() {
        // Returns null when no category was passed, so the toolbar title is simply left unset.
        return null != category ? category.getCname() : null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_category_stationery;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(category.getCname());
        loadNextPage();
    }

    /**
     * Used for the first load, scrolling and retry; if the error view is showing it swaps back to
     * the spinner before asking the presenter.
     */
    public void loadNextPage() {
        if (mErrorView.getVisibility() == View.VISIBLE) {
            mErrorView.setVisibility(View.GONE);
            mLoading.setVisibility(View.VISIBLE);
            mLoading.show();
        }
        isLoading = true;
        ((CategoryStationeryPresenter) getPresenter()).loadByCategory(category.getCid(), page, 9);
    }


    /**
     * The spinner is hidden either way. With something listed only a toast is shown and the next
     * scroll to the bottom asks again. With nothing loaded yet the error view is shown, whose retry
     * reloads the failed page.
     */
    public void showLoadError() {
        isLoading = false;
        mLoading.setVisibility(View.GONE);
        mLoading.hide();
        if (stationeries.size() > 0) {
            ToastUtils.showToastResource(R.string.load_more_error);
        } else {
            mErrorView.setVisibility(View.VISIBLE);
            AnalyticsTracker.obtain("NpLPSErrorExp", EventLabels.EventTypes.EXPOSE).addProp("from", "分类详情页").send();
        }
    }


    /**
     * Called by the presenter on success; datas must not be null since addAll and size are called
     * on it.
     */
    public void appendStationeries(List<Stationery> datas) {
        isLoading = false;
        mLoading.setVisibility(View.GONE);
        mLoading.hide();
        stationeries.addAll(datas);
        section.setDatas(stationeries);
        adapter.notifyDataSetChanged();
        // Example: pages 0 and 1 each return 9 items and page 2 returns none; page becomes 3 and
        // hasMore turns false, so scrolling stops loading.
        page++;
        hasMore = datas.size() != 0 ? true : false;
    }

    public CategoryStationeryPresenter newPresenter() {
        return new CategoryStationeryPresenter();
    }

    /**
     * Runs on the main thread because it touches the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStationeryEvent(StationeryItem event) {
        // A null event only refreshes the whole list.
        if (event == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // Only events labelled "stationery_category", the label this screen gives its download
        // intents, are handled; events from other screens are ignored.
        if (event.getLabel().equals("stationery_category")) {
            Stationery stationery = event.getStationery();
            if (null != stationery) {
                ((CategoryStationeryPresenter) getPresenter()).applyStationery(stationery, event.getPosition());
            }
            Log.d(TAG, "onDownloadStationeryEvent =" + event.getPath() + (stationery != null ? stationery.getId() : null));
        }

    }

    /**
     * Called once the presenter has applied a stationery; position -1 means there is no row to
     * change.
     */
    public void updateStationery(Stationery stationery, int position) {
        if (position != -1) {
            stationery.setPersonalized(true);
            List<Stationery> stationeryList = section.getDatas();
            // Replaces the row in place and redraws just that item instead of the whole list.
            stationeryList.set(position, stationery);
            section.setDatas(stationeryList);
            adapter.notifyItemChangedInSection(section, position);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onItemLongClick(View view, int postion, Stationery stationery) {

    }

    /**
     * Records the click and, with no network, only shows a toast. Otherwise files already on the
     * device are applied at once and missing ones are fetched by the download service, whose reply
     * comes back through onDownloadStationeryEvent.
     */
    @Override
    public void onDownloadClick(View view, int position, Stationery stationery) {
        AnalyticsTracker.obtain("NpLPSGetClk", EventLabels.EventTypes.CLICK).addProp("from", "分类详情页").addProp("state", "获取").send();
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.note_stationery_network_error);
        } else {
            if (StationeryFileHelper.hasLocalFiles(stationery)) {
                ((CategoryStationeryPresenter) getPresenter()).applyStationery(stationery, position);
            } else {
                Intent downloadIntent = StationeryFileHelper.createDownloadIntent(this, stationery, position, "stationery_category");
                startService(downloadIntent);
            }
            // The clicked view must be a LeButton; its label changes to "downloading" on both the
            // local and the download path.
            LeButton button = (LeButton) view;
            button.setText(R.string.note_stationery_downloading);
        }
    }

    /**
     * Only records the click in analytics; it does not apply the stationery here.
     */
    @Override
    public void onUseClick(View view, int postion, Stationery stationery) {
        AnalyticsTracker.obtain("NpLPSGetClk", EventLabels.EventTypes.CLICK).addProp("from", "分类详情页").addProp("state", "使用").send();

    }
}
