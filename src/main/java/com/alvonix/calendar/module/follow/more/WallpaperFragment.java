/*
 * Shows a paged grid of wallpapers for one tag, mixing thumbnail, full and video tiles in a
 * six-column layout. loadData gets a page from buildRequest, which picks the endpoint by category.
 * On the io scheduler it drops failed results, gives each item a display status, passes the page
 * to WallpaperPairGrouper.arrange and turns each pair into a wallpaper item. The items are
 * appended to wallpapers, which both the WallpaperSection and the span lookup from bindUI read.
 * Paging follows the hasMore and loading flags, and disposeRequests also disposes the request held
 * in mDisposable.
 */
package com.alvonix.calendar.module.follow.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvonix.calendar.data.homepage.ResourceItem;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.calendar.ScrollToBottomListener;
import com.alvonix.calendar.module.wallpaper.DisplayStatus;
import com.alvonix.calendar.module.wallpaper.FullWallpaperItem;
import com.alvonix.calendar.module.wallpaper.ThumbnailWallpaperItem;
import com.alvonix.calendar.module.wallpaper.VideoWallpaperItem;
import com.alvonix.calendar.module.wallpaper.WallpaperItem;
import com.alvonix.calendar.module.wallpaper.WallpaperPair;
import com.alvonix.calendar.module.wallpaper.WallpaperPairGrouper;
import com.alvonix.calendar.module.wallpaper.WallpaperSection;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.network.Result;
import com.belletro.weather.widget.section.SectionSpanSizeLookup;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WallpaperFragment extends AbstractFragment {

    /**
     * The grid has six columns, and each item reports its own span out of this count.
     */
    public static final int SPAN_COUNT = 6;

    /**
     * Shared by the section and by the span lookup, which indexes it by adapter position.
     */
    private List<WallpaperItem> wallpapers = new ArrayList<>();

    private int page = 1;
    private int pageSize = 10;

    private boolean hasMore = false;
    private boolean loading = false;

    /**
     * This fragment keeps its request here instead of using addDisposable, so disposeRequests is
     * overridden to dispose it.
     */
    private Disposable mDisposable;
    private int tagId;

    @Override
    protected void setupSections() {
        WallpaperSection section = new WallpaperSection(getActivity());
        section.setData(wallpapers);
        sectionAdapter.addSection(String.valueOf(category), section);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // category and tagId are set before the inherited initData runs, since buildRequest and
        // setupSections read them; a missing tagId extra becomes -1.
        category = arguments.getInt("category_id");
        Intent intent = arguments.getParcelable("fragment_args");
        tagId = intent.getIntExtra("tagId", -1);
        super.initData(savedInstanceState);
    }

    @Override
    protected void loadData() {
        // Set before subscribing; doFinally clears it, so the scroll listener skips requests while
        // one is running.
        loading = true;
        mDisposable = buildRequest()
                .filter(new Predicate<Result<List<ResourceItem>>>() {
                    // A failed result or one without data emits nothing; toList then yields an
                    // empty list, so hasMore turns false while page still advances.
                    @Override
                    public boolean test(Result<List<ResourceItem>> listResult) throws Exception {
                        return listResult.isOk() && listResult.getData() != null;
                    }
                })
                .concatMap(new Function<Result<List<ResourceItem>>, ObservableSource<ResourceItem>>() {
                    // concatMap keeps the items in the order of the response.
                    @Override
                    public ObservableSource<ResourceItem> apply(Result<List<ResourceItem>> listResult) throws Exception {
                        return Observable.fromIterable(listResult.getData());
                    }
                })
                .map(new Function<ResourceItem, WallpaperPair>() {
                    @Override
                    public WallpaperPair apply(ResourceItem resourceItem) throws Exception {
                        // Even types become FULL and odd types THUMBNAIL; for example type 4 gives
                        // FULL, type 3 gives THUMBNAIL, and -1 also gives THUMBNAIL because -1 % 2
                        // is -1.
                        DisplayStatus status = new DisplayStatus(resourceItem.getType() % 2 == 0 ? DisplayStatus.FULL : DisplayStatus.THUMBNAIL);
                        return new WallpaperPair(status, resourceItem);
                    }
                })
                .toList()
                .map(new Function<List<WallpaperPair>, List<WallpaperPair>>() {
                    // The whole page is first gathered into one list, so the grouper sees every
                    // pair of the page at once.
                    @Override
                    public List<WallpaperPair> apply(List<WallpaperPair> wallpaperPairs) throws Exception {
                        return WallpaperPairGrouper.arrange(wallpaperPairs);
                    }
                })
                .map(new Function<List<WallpaperPair>, List<WallpaperItem>>() {
                    @Override
                    public List<WallpaperItem> apply(List<WallpaperPair> wallpaperPairs) throws Exception {
                        // Pairs are read after arrange, so their status at that point picks the
                        // tile class; a status matching none of the three cases adds no item.
                        List<WallpaperItem> result = new ArrayList<>();
                        for (WallpaperPair pair : wallpaperPairs) {
                            switch (pair.first.getCurType()) {
                                case DisplayStatus.THUMBNAIL:
                                    result.add(new ThumbnailWallpaperItem(pair.first, pair.second));
                                    break;
                                case DisplayStatus.FULL:
                                    result.add(new FullWallpaperItem(pair.first, pair.second));
                                    break;
                                case DisplayStatus.VIDEO:
                                    result.add(new VideoWallpaperItem(pair.first, pair.second));
                                    break;
                            }
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // subscribeOn makes the request and all the mapping above run on io; only the
                    // callbacks below run on the main thread.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The spinner shows only while no wallpaper is listed yet.
                        if (wallpapers.isEmpty()) {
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
                .subscribe(new Consumer<List<WallpaperItem>>() {
                    @Override
                    public void accept(List<WallpaperItem> result) throws Exception {
                        handleWallpapers(result);
                    }

                    private void handleWallpapers(List<WallpaperItem> items) throws Exception {
                        // A response that arrives after detach is dropped and leaves the paging
                        // state unchanged.
                        if (isDetached()) {
                            return;
                        }
                        if (sectionAdapter != null) {
                            // Counted after arrange and conversion, so hasMore compares the number
                            // of wallpaper items, not raw resources, with pageSize 10.
                            hasMore = items.size() == pageSize;
                            page++;
                            if (items.size() > 0) {
                                wallpapers.addAll(items);
                                sectionAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        showEmptyView();
                    }
                });
    }

    @Override
    protected void setupListeners() {
        mRecyclerView.addOnScrollListener(new ScrollToBottomListener() {
            @Override
            protected void onScrolledToBottom() {
                // Loads the next page only when the last page was full and no request is running.
                if (hasMore && !loading) {
                    loadData();
                }
            }
        });
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Replaces the recycler's layout params with full width, content height and no top margin.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 0;
        mRecyclerView.setLayoutParams(lp);
        mRecyclerView.setLayoutManager(null);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        // getSpanSize is overridden, so each span comes from the wallpaper at that position, not
        // from the section lookup; the position is used directly as an index into wallpapers.
        layoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(sectionAdapter, SPAN_COUNT) {
            @Override
            public int getSpanSize(int position) {
                return wallpapers.get(position).getSpanSize(SPAN_COUNT);
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public Observable<Result<List<ResourceItem>>> buildRequest() {
        // Category 898 asks for wallpaper resources and 995 for star resources, both with the
        // current page and pageSize; any other category throws when loadData builds the request.
        switch (category) {
            case 898:
                return ApiClient.getResourceApi().getWallpaperResources(tagId, category, SessionManager.getToken(), page, pageSize);
            case 995:
                return ApiClient.getResourceApi().getStarResources(tagId, category, SessionManager.getToken(), page, pageSize);
        }
        throw new IllegalArgumentException("Invalid category : " + category);
    }

    @Override
    protected void disposeRequests() {
        // Disposes the inherited requests and also the request kept in mDisposable, which
        // addDisposable never tracked.
        super.disposeRequests();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

}
