/*
 * Shows a three-column grid of varieties that grows one page at a time as the user scrolls. bindUI
 * builds the sectioned adapter and grid and registers a scroll listener, and initData binds a
 * single VarietySection to the shared varieties list before firing the first loadData. Each
 * loadData call fetches one page of nine, appends it to varieties and refreshes the adapter. The
 * hasMore and loading flags decide whether reaching the bottom starts another request. An error
 * shows the empty layout, whose retry calls loadData again, and onDestroy disposes the last
 * request.
 */
package com.alvonix.calendar.module.follow.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.alvonix.calendar.data.follow.Variety;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.calendar.ScrollToBottomListener;
import com.alvonix.calendar.module.follow.VarietySection;
import com.alvonix.calendar.module.homepage.ui.MediaSpaceItemDecoration;
import com.belletro.weather.module.search.SearchWeaActivity;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.network.Result;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.GridLayoutManagerWithScroller;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionSpanSizeLookup;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MoreVarietyActivity extends ToolbarActivity implements EmptyTestLayout.RetryListener {

    /**
     * Number of grid columns; the same count is given to SectionSpanSizeLookup so section spans
     * agree with the layout manager.
     */
    private static final int SPAN_COUNT = 3;
    private SectionedRecyclerViewAdapter adapter;
    /**
     * Backing list shared with the VarietySection; loadData only appends to it, so the section
     * shows new items after notifyDataSetChanged.
     */
    private List<Variety> varieties;

    @BindView(R.id.container)
    RecyclerView mRecyclerView;
    @BindView(R.id.loading)
    AVLoadingIndicatorView mLoadingView;
    @BindView(R.id.empty_layout)
    EmptyTestLayout mEmptyView;

    /**
     * Items requested per page; a response of exactly this size is taken to mean that more pages
     * may exist.
     */
    private int pageSize = 9;
    /**
     * Page counter sent with each request; it starts at 0 and goes up by one per ok response, not
     * by the number of items received.
     */
    private int mOffset = 0;

    /**
     * hasMore starts false, so scrolling cannot start a load before the first response has
     * arrived.
     */
    private boolean hasMore = false;
    /**
     * True while a request is in flight; the scroll listener checks it to avoid overlapping
     * requests.
     */
    private boolean loading = false;

    /**
     * Holds only the most recent request; onDestroy disposes it.
     */
    private Disposable mDisposable;

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_movie_list;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        Intent intent = getIntent();
        if (intent != null) {
            // the "from" extra is read but its value is not used
            intent.getStringExtra("from");
        }
        // The adapter is created here and used in initData, so bindUI has to run before initData.
        adapter = new SectionedRecyclerViewAdapter();
        GridLayoutManagerWithScroller layoutManager = new GridLayoutManagerWithScroller(this, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(adapter, SPAN_COUNT));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new MediaSpaceItemDecoration(this));
        mRecyclerView.setAdapter(adapter);
        // Asks for the next page only when the last page was full and no request is running, so
        // one offset is not requested twice.
        mRecyclerView.addOnScrollListener(new ScrollToBottomListener() {
            @Override
            protected void onScrolledToBottom() {
                if (hasMore && !loading) {
                    loadData();
                }
            }
        });
        mEmptyView.setRetryListener(this);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.more_variety);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        varieties = new ArrayList<>();
        VarietySection section = new VarietySection(this);
        adapter.addSection(section);
        // The section gets the list before the first request, so appended items only need a notify
        // to appear.
        section.setData(varieties);
        loadData();
    }

    private void loadData() {
        // Set before subscribing so scroll events during the request are ignored; doFinally clears
        // it after success, error or dispose.
        loading = true;
        mDisposable = ApiClient.getFollowApi().getVarietyList(5, SessionManager.getToken(), pageSize, mOffset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The spinner shows only for the first page; later pages load behind the
                        // list that is already visible.
                        if (varieties.isEmpty()) {
                            showLoading(true);
                        }
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        showLoading(false);
                        loading = false;
                    }
                })
                .subscribe(new Consumer<Result<List<Variety>>>() {
                    @Override
                    public void accept(Result<List<Variety>> result) throws Exception {
                        // A result that is not ok changes nothing, so hasMore and mOffset keep
                        // their previous values.
                        if (result.isOk()) {
                            List<Variety> items = result.getData();
                            // Example: a page of 9 items sets hasMore true and mOffset to 1; a
                            // following page of 4 items sets hasMore false, and scrolling stops
                            // requesting.
                            hasMore = items.size() == pageSize;
                            mOffset++;
                            if (items.size() > 0) {
                                varieties.addAll(items);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error path shows the empty layout, whose retry button leads to
                        // onRetry.
                        throwable.printStackTrace();
                        showError();
                    }
                });
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menu_search:
                // Opens the search screen with a fixed source label for this page; other menu
                // items go to the superclass.
                SearchWeaActivity.start(this, "综艺更多页");
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public void showLoading(boolean isVisible) {
        if (mLoadingView != null) {
            if (isVisible) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.show();
            } else {
                mLoadingView.setVisibility(View.GONE);
                mLoadingView.hide();
            }
        }
    }

    public void showError() {
        // When the loading view is not bound, nothing is changed and the empty layout stays
        // hidden.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.hide();
            mEmptyView.show();
        }
    }

    @Override
    public void onRetry() {
        // The empty layout is hidden first so the spinner from doOnSubscribe can show while the
        // list is still empty.
        mEmptyView.hide();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing keeps a late response from touching the views of a destroyed activity.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public static void start(Activity activity) {
        ActivityLauncher.create()
                .from(activity)
                .to(MoreVarietyActivity.class)
                .launch();
    }

    /**
     * Same as start, but adds the "from" string extra that bindUI reads.
     */
    public static void startWithFrom(Activity activity, String from) {
        ActivityLauncher.create()
                .from(activity)
                .to(MoreVarietyActivity.class)
                .putString("from", from)
                .launch();
    }
}
