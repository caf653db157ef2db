/*
 * Shows one category of wallpapers in a three-column grid and loads it from AlarmHttpClient
 * fifteen items per page as the user scrolls. onCreate reads the category, resource name and url
 * from the arguments, and onCreateView builds the grid, attaches the scroll trigger and starts the
 * first load through refresh. Every load goes through loadWithToken, which gets an App token or
 * waits for one before loadWallpapers subscribes on the io scheduler and handles results on the
 * main thread. The pageIndex, noMoreData and loading fields are shared by the scroll listener and
 * the request callbacks, and they decide when the next page is requested.
 */
package com.eldeno.clock.starclock.ui.fragment;

import com.eldeno.clock.starclock.R;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belletro.weather.App;
import com.eldeno.clock.starclock.http.AlarmHttpClient;
import com.eldeno.clock.starclock.http.model.BaseModel;
import com.eldeno.clock.starclock.http.model.StarWallpaper;
import com.eldeno.clock.starclock.ui.adapter.StarWallpaperAdapter;
import com.eldeno.clock.starclock.ui.TokenCallback;
import com.eldeno.clock.starclock.widget.StarResItemDecoration;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

// 按分类分页加载的壁纸列表
public class WallpaperListFragment extends DisposableFragment {

    private AlarmHttpClient httpClient;

    private View errorReloadView;
    private View errorLayout;

    private AVLoadingIndicatorView mLoadingView;
    private RecyclerView mRecyclerView;
    private StarWallpaperAdapter adapter;

    /**
     * Set from the arguments in onCreate; category stays 0 when there are no arguments or no
     * "category" key, because Bundle.getInt defaults to 0.
     */
    private int category;
    private String resourceName;
    private String url;

    /**
     * Zero-based page to request next. It advances only in the completion action, so after a
     * failed page the next load asks for the same page again.
     */
    private int pageIndex = 0;
    private boolean noMoreData;
    /**
     * True while a request is in flight. It is set right after each loadWithToken call and cleared
     * by the error or completion callback, which keeps the scroll listener from starting
     * overlapping requests.
     */
    private boolean loading;

    public static WallpaperListFragment newInstance(Bundle args) {
        WallpaperListFragment fragment = new WallpaperListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public WallpaperListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            resourceName = args.getString("name");
            url = args.getString("url");
            category = args.getInt("category");
        }

        httpClient = new AlarmHttpClient();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.star_res_fragment, container, false);

        mLoadingView = (AVLoadingIndicatorView) contentView.findViewById(R.id.loading);

        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.star_res_list);
        errorLayout = contentView.findViewById(R.id.res_error_layout);
        errorReloadView = errorLayout.findViewById(R.id.error_reload_tv);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mRecyclerView.addItemDecoration(new StarResItemDecoration(3, true));
        adapter = new StarWallpaperAdapter(getActivity(), url);
        mRecyclerView.setAdapter(adapter);
        // A recreated view starts again from page 0 with scroll loading enabled.
        pageIndex = 0;
        noMoreData = false;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                GridLayoutManager manager = ((GridLayoutManager) recyclerView.getLayoutManager());
                int last = manager.findLastVisibleItemPosition();
                int num = manager.getItemCount();
                if (!loading) {
                    // With 15 items loaded (num 15), a load starts once the last visible position
                    // reaches 13, since 15 < 13 + 3; position 12 gives 15 < 15, which is false.
                    if (num < last + 3 && !noMoreData) {
                        loadWithToken();
                        // Setting the flag after the call still works because results are
                        // delivered through the main-thread scheduler, so they arrive after this
                        // listener returns.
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

    /**
     * Used for the first load and by the reload button. It does not reset pageIndex, so after a
     * failed first page it requests page 0 again.
     */
    public void refresh() {
        errorLayout.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.show();
        loadWithToken();
        loading = true;
    }

    public void loadWithToken() {
        String token = App.instance.getToken();
        // With no token yet, the request is made only when bindCalendarService hands a token to
        // the callback.
        if (token == null) {
            App.instance.bindCalendarService(new TokenCallback() {
                @Override
                public void onToken(String token) {
                    loadWallpapers(token);
                }
            });
        } else {
            loadWallpapers(token);
        }
    }

    public void loadWallpapers(String token) {

        // Each request asks for 15 items of the current page, and the subscription is registered
        // through addDisposable.
        addDisposable(httpClient.getStarWallpaperMore(category, token, 15, resourceName, pageIndex)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<StarWallpaper>>() {
                    @Override
                    public void accept(BaseModel<StarWallpaper> res) throws Exception {
                        List<StarWallpaper> starWallpapers = res.getData();
                        // An empty page ends the scroll-triggered loads. Only a new view
                        // clears noMoreData.
                        if (starWallpapers.size() == 0) {
                            // no more data
                            noMoreData = true;
                        } else {
                            // The items are passed to the adapter in a new list rather than in the
                            // response's own list.
                            List<StarWallpaper> data = new ArrayList<>();
                            data.addAll(starWallpapers);
                            adapter.addWallpapers(data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loading = false;
                        if (mLoadingView != null) {
                            mLoadingView.setVisibility(View.GONE);
                            mLoadingView.hide();
                        }
                        // An error on a later page keeps the items already shown and only clears
                        // the loading flag, so the next scroll retries that page.
                        if (pageIndex == 0) {
                            showErrorLayout();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        loading = false;
                        // The loading view and error layout are reset only after the first page.
                        // pageIndex then advances even when the page was empty.
                        if (pageIndex == 0) {
                            mLoadingView.setVisibility(View.GONE);
                            mLoadingView.hide();
                            errorLayout.setVisibility(View.GONE);
                        }
                        pageIndex ++;
                    }
                }));
    }

    public void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
    }

}
