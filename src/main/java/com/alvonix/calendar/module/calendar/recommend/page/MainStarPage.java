/*
 * Lists the stars the user follows in a single StarSection inside a sectioned adapter. initData
 * and reload both cancel any pending request and then ask the star API for the first page of
 * followed stars, using the session token. The request runs on the io scheduler, and its result
 * arrives on the main thread. A successful result with data fills the section and sets loaded,
 * which makes needInit return false. onDestroy only cancels the pending request.
 */
package com.alvonix.calendar.module.calendar.recommend.page;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alvonix.calendar.data.follow.Star;
import com.alvonix.calendar.module.calendar.recommend.RecommendPage;
import com.alvonix.calendar.module.follow.StarSection;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.network.Result;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/** The star tab of the recommend page: the stars the user follows, loaded again on each show. */
public class MainStarPage implements RecommendPage {
    /** The category id of stars. */
    private static final int CATEGORY_STAR = 994;
    /**
     * Only the first page is asked for (offset 0), so at most this many stars are shown.
     */
    private static final int PAGE_SIZE = 50;

    private final RecyclerView list;
    private final SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
    private final StarSection section;
    /**
     * Set only by a successful load. A failed or empty reply leaves it as it was, so needInit
     * keeps asking for a first load.
     */
    private boolean loaded;
    /**
     * Kept so the next reload or onDestroy can cancel this subscription before it delivers.
     */
    private Disposable request;

    public MainStarPage(Activity activity, ViewGroup container) {
        list = new RecyclerView(activity);
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setLayoutManager(new LinearLayoutManager(activity));
        section = new StarSection(activity, 0, 0);
        section.setSource("星推荐");
        adapter.addSection(section);
        list.setAdapter(adapter);
    }

    @Override
    public View getView() {
        return list;
    }

    @Override
    public boolean needInit() {
        return !loaded;
    }

    @Override
    public void initData() {
        reload();
    }

    @Override
    public void reload() {
        // Cancels the previous request first, so an older reply cannot overwrite the rows of a
        // newer one.
        onDestroy();
        request = ApiClient.getStarApi().getFollowedStars(CATEGORY_STAR, SessionManager.getToken(), PAGE_SIZE, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<Star>>>() {
                    @Override
                    public void accept(Result<List<Star>> result) throws Exception {
                        // A reply that is not ok or has no data changes nothing, and the section
                        // keeps its earlier rows.
                        if (result.isOk() && result.getData() != null) {
                            loaded = true;
                            section.setData(result.getData());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Failures are dropped and the list stays as it was. Passing an error consumer
                    // keeps RxJava from sending the error to its global handler.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    public void onDestroy() {
        if (request != null) {
            request.dispose();
            // Cleared so later calls of onDestroy, or a reload, skip the dispose.
            request = null;
        }
    }
}
