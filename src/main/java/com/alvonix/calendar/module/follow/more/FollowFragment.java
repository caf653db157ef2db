/*
 * Lists the stars the user follows in one category, ten per request, and loads further pages when
 * the list is scrolled to the end. bindUI creates this fragment's own CompositeDisposable, so it
 * must run before loadData. Each request raises the loading flag and doFinally lowers it. A full
 * page sets hasMore, and the scroll listener asks for the next page only while hasMore is true and
 * nothing is loading.
 */
package com.alvonix.calendar.module.follow.more;

import android.os.Bundle;
import android.view.View;

import com.alvonix.calendar.data.follow.Star;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.calendar.ScrollToBottomListener;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.network.Result;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FollowFragment extends AbstractFragment {
    private int pageSize = 10;

    /**
     * mOffset starts at 0 and grows by one for each page delivered, so it counts pages, not stars.
     */
    private int mOffset = 0;
    /**
     * hasMore stays false until the first page arrives, so scrolling cannot start a load before
     * the first response.
     */
    private boolean hasMore = false;
    private boolean loading = false;

    private CompositeDisposable disposables;
    private int tagId;

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        disposables = new CompositeDisposable();
    }

    @Override
    protected void loadData() {
        // Raised synchronously so repeated bottom-scroll callbacks cannot start a second request.
        // onFragmentVisible also reads this flag to detect a request in flight.
        loading = true;
        Disposable disposable = ApiClient.getStarApi().getFollowedStars(category, SessionManager.getToken(), pageSize, mOffset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) throws Exception {
                        if (items.isEmpty()) {
                            setLoading(true);
                        }
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        setLoading(false);
                        loading = false;
                    }
                })
                .subscribe(new Consumer<Result<List<Star>>>() {
                    @Override
                    public void accept(Result<List<Star>> listResult) throws Exception {
                        // A response that lands after detachment, or after the adapter is gone, is
                        // discarded, and mOffset and hasMore keep their values.
                        if (isDetached() || sectionAdapter == null) {
                            return;
                        }
                        if (listResult.isOk()) {
                            List<Star> starList = listResult.getData();
                            // For example, a page of 10 sets hasMore and moves mOffset from 0 to
                            // 1. A following page of 4 clears hasMore and ends paging.
                            hasMore = (starList.size() == pageSize);
                            mOffset += 1;
                            if (starList.size() > 0) {
                                items.addAll(listResult.getData());
                                sectionAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A result that is not ok shows the empty view without advancing
                            // mOffset.
                            showEmptyView();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        showEmptyView();
                    }
                });

        disposables.add(disposable);
    }

    @Override
    protected void setupListeners() {
        mRecyclerView.addOnScrollListener(new ScrollToBottomListener() {
            @Override
            protected void onScrolledToBottom() {
                if (hasMore && !loading) {
                    loadData();
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle fragment_args = getArguments();
        category = fragment_args.getInt("category_id");
        tagId = fragment_args.getInt("tagId");
        super.initData(savedInstanceState);
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        // Clearing disposes any request in flight. doFinally still runs, resetting both loading
        // flags, so an interrupted request is started again.
        boolean wasLoading = loading;
        disposables.clear();
        if (wasLoading) {
            loadData();
        }
    }
}
