/*
 * Searches wallpapers by keyword and shows the results in a three-column grid, loading fifteen per
 * page as the user scrolls. onCreate takes the keyword from the arguments and looks up a stored
 * WallPaper by id through LitePal so that its origin url can be passed to the adapter. refresh is
 * called from onCreateView, the reload button and setKeyword; it cancels any running search,
 * clears the list through reset and starts again at page 0 through loadWithToken and
 * searchWallpapers. The first page decides between the empty, result and error layouts, while
 * later pages only append items or stop paging.
 */
package com.eldeno.clock.starclock.ui.fragment;

import com.eldeno.clock.starclock.R;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belletro.weather.App;
import com.eldeno.clock.starclock.http.AlarmHttpClient;
import com.eldeno.clock.starclock.http.model.BaseModel;
import com.eldeno.clock.starclock.http.model.StarWallpaper;
import com.eldeno.clock.starclock.models.WallPaper;
import com.eldeno.clock.starclock.ui.KeywordListener;
import com.eldeno.clock.starclock.ui.adapter.StarWallpaperAdapter;
import com.eldeno.clock.starclock.ui.TokenCallback;
import com.eldeno.clock.starclock.utils.Logger;
import com.eldeno.clock.starclock.widget.StarResItemDecoration;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class WallpaperSearchFragment extends DisposableFragment implements KeywordListener {
    private static final String TAG = WallpaperSearchFragment.class.getSimpleName();

    private AlarmHttpClient httpClient;

    private String keyword;
    /**
     * Null when there are no arguments or no WallPaper matches the id. Its value is captured when
     * the adapter is built in onCreateView.
     */
    private String originUrl;

    private View errorReloadView;
    private View errorLayout;

    private View emptyLayout;
    private TextView emptyHintText;

    private AVLoadingIndicatorView mLoadingView;
    private RecyclerView mRecyclerView;
    private StarWallpaperAdapter adapter;

    /**
     * Advanced in the success handler only when a page brought items, so an empty or failed page
     * leaves it where it was.
     */
    private int pageIndex = 0;
    private boolean noMoreData;
    private boolean loading;
    /**
     * Kept apart from addDisposable so that refresh can cancel just the running search.
     */
    private Disposable searchDisposable;

    public static WallpaperSearchFragment newInstance(Bundle args) {
        WallpaperSearchFragment fragment = new WallpaperSearchFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public WallpaperSearchFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString("search_avatar_name");
            // getInt yields 0 when "wallpaper_id" is missing, and the lookup result is checked for
            // null before it is used.
            WallPaper wallPaper = LitePal.find(WallPaper.class, args.getInt("wallpaper_id"));
            if (wallPaper != null) {
                originUrl = wallPaper.getOrigin_url();
            }
        }

        httpClient = new AlarmHttpClient();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.star_wallpaper_search_fragment, container, false);

        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.star_res_list);
        emptyLayout = contentView.findViewById(R.id.search_empty_layout);
        emptyHintText = (TextView) contentView.findViewById(R.id.search_empty_hint);

        mLoadingView = (AVLoadingIndicatorView) contentView.findViewById(R.id.loading);
        errorLayout = contentView.findViewById(R.id.res_error_layout);
        errorReloadView = errorLayout.findViewById(R.id.error_reload_tv);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mRecyclerView.addItemDecoration(new StarResItemDecoration(3, true));
        adapter = new StarWallpaperAdapter(getActivity(), originUrl);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                GridLayoutManager manager = ((GridLayoutManager) recyclerView.getLayoutManager());
                int last = manager.findLastVisibleItemPosition();
                int num = manager.getItemCount();
                if (!loading) {
                    // With 15 items loaded, the next page is requested once the last visible
                    // position is 13 or more, because 15 < 13 + 3.
                    if (num < last + 3 && !noMoreData) {
                        loadWithToken();
                        loading = true;
                    }
                }
            }
        });

        errorReloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        refresh();

        return contentView;
    }

    public void refresh() {
        // Disposing first keeps a search for an old keyword from adding its results to the list
        // that reset is about to clear.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        reset();
        loadWithToken();
        // The flag is set after the call. Results come through the main-thread scheduler, so the
        // flag is in place before any callback clears it.
        loading = true;
    }

    public void loadWithToken() {
        String token = App.instance.getToken();
        if (token == null) {
            App.instance.bindCalendarService(new TokenCallback() {
                @Override
                public void onToken(String token) {
                    searchWallpapers(token);
                }
            });
        } else {
            searchWallpapers(token);
        }
    }

    public void searchWallpapers(String token) {

        searchDisposable = httpClient.searchWallpaper(token, keyword, 15, pageIndex)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<StarWallpaper>>() {
                    @Override
                    public void accept(BaseModel<StarWallpaper> res) throws Exception {
                        Logger.d(TAG, res.getData().toString());
                        List<StarWallpaper> starWallpapers = res.getData();
                        // Only the first page chooses the layout: an empty result shows the empty
                        // page, and otherwise the grid that reset hid is shown.
                        if (pageIndex == 0) {
                            if (starWallpapers.size() == 0) {
                                showEmptyPage();
                                // Returning here leaves pageIndex at 0 and noMoreData false. The
                                // completion action still clears loading.
                                return;
                            } else {
                                showResultLayout();
                            }
                        } else {
                            if (starWallpapers.size() == 0) {
                                // An empty later page stops scroll loading until the next refresh
                                // calls reset.
                                noMoreData = true;
                                return;
                            }
                        }
                        List<StarWallpaper> data = new ArrayList<>();
                        data.addAll(starWallpapers);
                        adapter.addWallpapers(data);
                        adapter.notifyDataSetChanged();
                        // The page advances only after its items have been added.
                        pageIndex ++;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, "search wallpaper error");
                        loading = false;
                        // A failed later page leaves the grid as it is, and the next scroll
                        // requests the same page again.
                        if (pageIndex == 0) {
                            showErrorLayout();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        loading = false;
                    }
                });
        // The search is also registered with addDisposable, in addition to the reference kept for
        // refresh.
        addDisposable(searchDisposable);
    }

    public void showEmptyPage() {
        // The escaped keyword is inserted into the string resource, and the result is rendered as
        // HTML.
        String emptyHint = getString(R.string.clock_search_empty_tip,
                keyword == null ? null : TextUtils.htmlEncode(keyword));
        emptyHintText.setText(Html.fromHtml(emptyHint));
        // The empty layout replaces the grid, the error layout and the loading indicator.
        emptyLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.hide();
    }

    public void showResultLayout() {
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.hide();
    }

    /**
     * Replaces the grid and the loading indicator with the error layout, whose reload view calls
     * refresh.
     */
    public void showErrorLayout() {
        errorLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.hide();
    }

    /**
     * Returns the fragment to its first-load state: the loading indicator is shown, the grid stays
     * hidden until showResultLayout, the page goes back to 0, paging is enabled again and the
     * adapter is emptied.
     */
    public void reset() {
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        mRecyclerView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.show();

        pageIndex = 0;
        noMoreData = false;
        adapter.clearWallpapers();
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        refresh();
    }
}
