/*
 * Base fragment that shows a paged history of lottery tickets in a RecyclerView and loads more
 * pages as the user reaches the bottom. initData resets the list and the page counter, then calls
 * loadData. loadData requests one page on an io thread, appends the tickets to the shared mTickets
 * list on the main thread and advances the page. Subclasses supply the ticket type, the layout and
 * the sections that display mTickets, and react to list visibility and has-more changes. The
 * mLoading and mFinish flags gate further loads, and each request is kept in mDisposables so it
 * can be cancelled when the lazy fragment is destroyed.
 */
package com.alvonix.calendar.module.lottery;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.belletro.weather.bean.ListResult;
import com.alvonix.calendar.bean.LotteryTicket;
import com.alvonix.calendar.module.base.VLazyFragment;
import com.belletro.weather.module.calendar.ScrollToBottomListener;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.network.Result;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public abstract class AbstractLotteryFragment extends VLazyFragment implements EmptyTestLayout.RetryListener{

    public static final String TYPE = "type";
    public static final String FRAGMENT_ARGS = "fragment_args";

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.loading) AVLoadingIndicatorView mLoadingView;
    @BindView(R.id.empty_layout) EmptyTestLayout mEmptyView;

    /**
     * Created in bindUI; subclasses add their sections to it after calling super.bindUI.
     */
    protected SectionedRecyclerViewAdapter mAdapter;

    protected CompositeDisposable mDisposables = new CompositeDisposable();

    //每页的数据
    protected int mPageSize = 13;
    //页码
    protected int mPage = 1;

    /**
     * Passed unchanged as the last argument of every history request; it stays null unless
     * something assigns it.
     */
    protected String mFilter;

    //是否正在加载更多
    protected boolean mLoading = false;
    //是否已经加载完成
    private boolean mFinish;

    /**
     * Shared list that each page is appended to; subclasses hand this same instance to their
     * sections, so appending and then calling notifyDataSetChanged is enough to show new rows.
     */
    protected ArrayList<LotteryTicket> mTickets = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        mAdapter = new SectionedRecyclerViewAdapter();
        // Runs after the adapter exists and before it is attached; subclasses may override it to
        // use another layout manager.
        setupLayoutManager();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new ScrollToBottomListener() {
            @Override
            protected void onScrolledToBottom() {
                // Blocks a second request while one is in flight, and stops loading once the
                // server has reported the last page.
                if (!mFinish && !mLoading) {
                    loadData();
                }
            }
        });
        mEmptyView.setRetryListener(this);
    }


    protected void setupLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Clearing the list and going back to page 1 makes a reload start from scratch instead of
        // appending duplicates.
        mTickets.clear();
        mAdapter.notifyDataSetChanged();
        mPage = 1;
        loadData();
    }

    public abstract void setListVisible(boolean visible);

    public void setLoading(boolean loading) {
        // Does nothing while the loading view is null, for instance before the views are bound.
        if (mLoadingView != null) {
            if (loading) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.show();
            } else {
                mLoadingView.setVisibility(View.GONE);
                mLoadingView.hide();
            }
        }
    }

    public abstract void setHasMore(boolean hasMore);

    public abstract String getType();


    /**
     * Hides the spinner and shows the empty view, whose retry action leads to onRetry.
     */
    public void showEmpty() {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.hide();
        mEmptyView.show();
    }


    @Override
    public Object newPresenter() {
        return null;
    }

    protected void addDisposable(Disposable d) {
        mDisposables.add(d);
    }


    /**
     * Requests the current mPage again, which is the page that failed or came back empty, because
     * mPage only advances after a non-empty page.
     */
    @Override
    public void onRetry() {
        mEmptyView.hide();
        loadData();
    }


    /**
     * Sets the loading state before subscribing, then chains the steps: keep only ok responses
     * that carry data; firstOrError ends in the error callback if no such response arrives; map
     * records the finish flag; an empty ticket list becomes completion with no value.
     */
    private void loadData() {
        //加载更多...
        setLoading(true);
        mLoading = true;
        Disposable disposable = ApiClient
                .getInstance()
                .getLotteryHistory(getType(), mPage, mPageSize, mFilter)
                .filter(new Predicate<Result<ListResult<ArrayList<LotteryTicket>>>>() {
                    @Override
                    public boolean test(Result<ListResult<ArrayList<LotteryTicket>>> result) throws Exception {
                        return result.isOk() && result.getData() != null;
                    }
                })
                .firstOrError()
                .map(new Function<Result<ListResult<ArrayList<LotteryTicket>>>, ArrayList<LotteryTicket>>() {
                    @Override
                    public ArrayList<LotteryTicket> apply(Result<ListResult<ArrayList<LotteryTicket>>> result) throws Exception {
                        ListResult listResult = result.getData();
                        // Set on the io thread before the empty check, so a last page with no
                        // tickets still sets mFinish.
                        mFinish = listResult.isFinish();
                        return (ArrayList<LotteryTicket>) listResult.data;
                    }
                })
                .filter(new Predicate<ArrayList<LotteryTicket>>() {
                    @Override
                    public boolean test(ArrayList<LotteryTicket> lotteryTickets) throws Exception {
                        return !lotteryTickets.isEmpty();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        setLoading(false);
                        mLoading = false;
                    }
                })
                .subscribe(new Consumer<ArrayList<LotteryTicket>>() {
                    @Override
                    public void accept(ArrayList<LotteryTicket> lotteryTickets) throws Exception {
                        // Example: page 1 returns 13 tickets with finish false; mTickets then
                        // holds 13, the sections are told more is available, and mPage becomes 2.
                        mTickets.addAll(lotteryTickets);
                        setListVisible(!mTickets.isEmpty());
                        setHasMore(!mFinish);
                        mAdapter.notifyDataSetChanged();
                        mPage++;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure after some pages have loaded leaves the list and mPage
                        // unchanged, so the next bottom scroll asks for the same page again.
                        if (mTickets.isEmpty()) {
                            showEmpty();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // An empty page ends the stream without tickets; show the empty view
                        // if nothing has been loaded yet.
                        if (mTickets.isEmpty()) {
                            showEmpty();
                        }
                    }
                });
        // Kept so that onDestroyLazy can cancel a request that is still running.
        mDisposables.add(disposable);
    }

    @Override
    protected void onDestroyLazy() {
        if (mAdapter != null) {
            mAdapter.removeAllSections();
            mAdapter.notifyDataSetChanged();
        }
        // Clearing disposes pending requests, so their callbacks do not run against the adapter
        // after destruction.
        mDisposables.clear();
        super.onDestroyLazy();
    }

    /**
     * Maps a type key to its fragment; an unknown key is logged and null is returned, so callers
     * must handle null. The "3d" key matches the getType of FcHistoryFragment.
     */
    public static AbstractLotteryFragment createFragment(String type) {
        AbstractLotteryFragment fragment = null;
        switch (type) {
            case "ssq":
                fragment = new SsqHistoryFragment();

                break;
            case "3d":
                fragment = new FcHistoryFragment();

                break;
            case "qlc":
                fragment = new QlcHistoryFragment();
                break;
            default:
                Log.d("AbstractLotteryFragment", "unknown type" + type);
        }

        return fragment;
    }
}
