/*
 * Shows a star's wallpapers in a six-column grid that loads more pages as the user scrolls. Each
 * page is fetched with a skip/source cursor that the server returns. It is flattened into single
 * resources, tagged full or thumbnail by type parity, regrouped by WallpaperPairGrouper, and
 * turned into grid items whose span sizes drive the layout. All of that runs on the io scheduler.
 * The result is appended on the main thread to the one items list shared by the WallpaperSection
 * and the span lookup. When the server flags the last page, paging stops and a footer section is
 * added.
 */
package com.alvonix.calendar.module.homepage.ui.star;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.belletro.weathercal.R;
import com.belletro.weather.bean.PageResult;
import com.alvonix.calendar.data.homepage.ResourceItem;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.calendar.ScrollToBottomListener;
import com.alvonix.calendar.module.homepage.ui.view.MoreFooterSection;
import com.alvonix.calendar.module.wallpaper.DisplayStatus;
import com.alvonix.calendar.module.wallpaper.FullWallpaperItem;
import com.alvonix.calendar.module.wallpaper.ThumbnailWallpaperItem;
import com.alvonix.calendar.module.wallpaper.VideoWallpaperItem;
import com.alvonix.calendar.module.wallpaper.WallpaperPair;
import com.alvonix.calendar.module.wallpaper.WallpaperSection;
import com.alvonix.calendar.module.wallpaper.WallpaperItem;
import com.alvonix.calendar.module.wallpaper.WallpaperPairGrouper;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;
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

/**
 * 明星详情页面壁纸列表
 */
public class StarWallpaperFragment extends AbstractStarFragment {

    /**
     * Grid width in spans: each wallpaper item reports its width against this total, and anything
     * past the wallpaper rows takes all of it.
     */
    public static final int SPAN_COUNT = 6;
    /**
     * Given to the WallpaperSection and read by the span lookup by adapter position; only the
     * subscriber appends to it.
     */
    private List<WallpaperItem> items;
    /**
     * Cursor sent with each request and replaced by the values in each response; finished becomes
     * 1 on the last page.
     */
    private int nextSkip = 0;
    private int nextSource = 1;
    private int finished = 0;
    private int pageSize = 10;
    /**
     * Set at the start of loadData and cleared in doFinally, so the scroll listener never starts
     * overlapping requests.
     */
    private boolean loading = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_more_list;
    }

    @Override
    protected void setupScrollListener() {
        mRecyclerView.addOnScrollListener(new ScrollToBottomListener() {
            @Override
            protected void onScrolledToBottom() {
                if (finished != 1 && !loading) {
                    loadData();
                }
            }
        });
    }

    @Override
    protected void setupLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(adapter, SPAN_COUNT) {
            @Override
            public int getSpanSize(int position) {
                // Positions past the wallpaper rows, such as the footer, take the full width: with
                // 10 items, position 10 spans all 6 columns. Below that, the position is used
                // directly as an index into items, which relies on the wallpaper rows starting at
                // position 0.
                if (position >= items.size()) {
                    return SPAN_COUNT;
                }
                WallpaperItem item = items.get(position);
                return item.getSpanSize(SPAN_COUNT);
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        nextSkip = 0;
        nextSource = 1;
        finished = 0;
        loading = false;
        // Created before the section is set up and before loadData, whose subscriber appends to
        // this same instance.
        items = new ArrayList<>();
        WallpaperSection section = new WallpaperSection(getActivity());
        section.setData(items);
        adapter.addSection(section);
        loadData();
    }

    @Override
    protected void loadData() {
        loading = true;
        addDisposable(ApiClient.getApi().getWallpapers(type, SessionManager.getToken(),
                AppUtil.getVersionCode(getActivity()), starId, pageSize, nextSkip, nextSource)
                .filter(new Predicate<Result<PageResult<ResourceItem>>>() {
                    @Override
                    public boolean test(Result<PageResult<ResourceItem>> result) throws Exception {
                        // A failed response or one without data ends in the error handler: no
                        // rows are added, the cursor stays put and an empty list shows the empty view.
                        if (!result.isOk() || result.getData() == null) {
                            // Throwing instead of returning false matters here: a dropped response
                            // would let toList emit an empty list, and the subscriber would treat
                            // it as an empty page.
                            throw new IllegalStateException("wallpapers not available");
                        }
                        return true;
                    }
                })
                .map(new Function<Result<PageResult<ResourceItem>>, PageResult<ResourceItem>>() {
                    @Override
                    public PageResult<ResourceItem> apply(Result<PageResult<ResourceItem>> result) throws Exception {
                        return result.getData();
                    }
                })
                .doOnNext(new Consumer<PageResult<ResourceItem>>() {
                    @Override
                    public void accept(PageResult<ResourceItem> pageResult) throws Exception {
                        // Stored before the page is flattened, so the subscriber's finished check
                        // sees this page's flag.
                        nextSkip = pageResult.skip;
                        nextSource = pageResult.source;
                        finished = pageResult.finish;
                    }
                })
                .concatMap(new Function<PageResult<ResourceItem>, ObservableSource<ResourceItem>>() {
                    @Override
                    public ObservableSource<ResourceItem> apply(PageResult<ResourceItem> pageResult) throws Exception {
                        // concatMap keeps the server's order for the grouping step. An empty page
                        // yields no items, and toList then emits an empty list.
                        return Observable.fromIterable(pageResult.list);
                    }
                })
                .map(new Function<ResourceItem, WallpaperPair>() {
                    @Override
                    public WallpaperPair apply(ResourceItem resourceItem) throws Exception {
                        // Even resource types start as FULL and odd ones as THUMBNAIL: type 2
                        // gives FULL, type 3 gives THUMBNAIL.
                        return new WallpaperPair(
                                new DisplayStatus(resourceItem.getType() % 2 == 0 ? DisplayStatus.FULL : DisplayStatus.THUMBNAIL),
                                resourceItem
                        );
                    }
                })
                .toList()
                .map(new Function<List<WallpaperPair>, List<WallpaperPair>>() {
                    @Override
                    public List<WallpaperPair> apply(List<WallpaperPair> list) throws Exception {
                        // Grouping needs the whole page at once, which is why toList collects
                        // every pair first. It sees one page at a time, so pairs from different
                        // pages are never grouped together.
                        return WallpaperPairGrouper.group(list);
                    }
                })
                .map(new Function<List<WallpaperPair>, List<WallpaperItem>>() {
                    @Override
                    public List<WallpaperItem> apply(List<WallpaperPair> wallpaperPairs) throws Exception {
                        List<WallpaperItem> items = new ArrayList<>();
                        for (WallpaperPair wallpaperPair : wallpaperPairs) {
                            // Each pair becomes the item class for its current status; a status
                            // that matches none of the three cases adds no grid item.
                            switch (wallpaperPair.first.getCurType()) {
                                case DisplayStatus.THUMBNAIL:
                                    items.add(new ThumbnailWallpaperItem(wallpaperPair.first, wallpaperPair.second));
                                    break;
                                case DisplayStatus.FULL:
                                    items.add(new FullWallpaperItem(wallpaperPair.first, wallpaperPair.second));
                                    break;
                                case DisplayStatus.VIDEO:
                                    items.add(new VideoWallpaperItem(wallpaperPair.first, wallpaperPair.second));
                            }
                        }
                        return items;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading(true);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Clearing loading here covers success, error and disposal, so paging is
                        // never left blocked.
                        showLoading(false);
                        loading = false;
                    }
                })
                .subscribe(new Consumer<List<WallpaperItem>>() {
                    @Override
                    public void accept(List<WallpaperItem> wallpaperItems) throws Exception {
                        if (adapter != null) {
                            // An empty page leaves the grid unchanged but still reaches the
                            // finished check below.
                            if (wallpaperItems.size() > 0) {
                                items.addAll(wallpaperItems);
                                adapter.notifyDataSetChanged();
                            }
                            // The footer is added once: after finished is 1 the scroll listener
                            // stops calling loadData.
                            if (finished == 1) {
                                MoreFooterSection moreFooterSection = new MoreFooterSection(getActivity());
                                adapter.addSection(moreFooterSection);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        t.printStackTrace();
                        // Only an empty grid switches to the empty view; a failed later page keeps
                        // the wallpapers already loaded.
                        if (items.isEmpty()) {
                            showEmpty();
                        }
                    }
                })
        );
    }
}
