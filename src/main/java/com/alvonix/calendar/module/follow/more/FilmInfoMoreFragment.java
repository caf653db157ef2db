/*
 * Pages through the stars linked to a tag and category, thirteen per request, and appends them to
 * one star section as the user scrolls. initData reads the category and tag id, setupSections
 * binds the section to the stars list, and loadData fetches one page at a time. Each request sets
 * loading at once and doFinally clears it, while hasNext records whether the last page was full.
 * The scroll listener starts a new request only when another page may exist and no request is
 * running.
 */
package com.alvonix.calendar.module.follow.more;

import android.content.Intent;
import android.os.Bundle;

import com.alvonix.calendar.data.follow.Star;
import com.alvonix.calendar.data.homepage.ResourceItem;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.calendar.ScrollToBottomListener;
import com.alvonix.calendar.module.follow.StarSection;
import com.alvonix.calendar.network.ApiClient;
import com.alvonix.calendar.network.ResultObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FilmInfoMoreFragment extends AbstractFragment {

    /**
     * page starts at 1 and advances after every delivered response, even an empty one.
     */
    private int page = 1;
    private int pageSize = 13;
    private boolean hasNext = true;
    private boolean loading = false;

    private List<Star> stars = new ArrayList<>();
    private int tagId;

    @Override
    protected void setupSections() {
        StarSection section = new StarSection(getActivity(), 0, 0);
        section.setData(stars);
        section.setSourcePage("电影主页推荐明星");
        sectionAdapter.addSection(String.valueOf(category), section);
    }

    @Override
    protected void loadData() {
        // Set synchronously, before subscribing, so that scroll-to-bottom callbacks arriving while
        // this request is in flight cannot start a duplicate request.
        loading = true;
        addDisposable(ApiClient.getFollowApi()
                .getStarResources(tagId, category, SessionManager.getToken(), page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) throws Exception {
                        if (stars.isEmpty()) {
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
                .subscribe(new ResultObserver<List<ResourceItem>>() {
                    @Override
                    public void onSuccess(List<ResourceItem> data) {
                        handleResult(data);
                    }

                    public void handleResult(List<ResourceItem> data) {
                        // A response that arrives after the fragment is detached, or after its
                        // adapter is gone, is dropped without advancing page.
                        if (isDetached() || sectionAdapter == null) {
                            return;
                        }
                        // A full page means more may follow. For example, 13 items set hasNext to
                        // true, while 7 set it to false and stop further scroll loads.
                        hasNext = data.size() == pageSize;
                        page++;

                        if (data.size() > 0) {
                            for (ResourceItem item : data) {
                                // Each resource must convert to a Star, or the cast throws
                                // ClassCastException.
                                stars.add((Star) item.convertToFollowable());
                            }
                            sectionAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        showEmptyView();
                    }
                })
        );


    }

    @Override
    protected void setupListeners() {
        mRecyclerView.addOnScrollListener(new ScrollToBottomListener() {
            @Override
            protected void onScrolledToBottom() {
                if (hasNext && !loading) {
                    loadData();
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle fragment_args = getArguments();
        category = fragment_args.getInt("category_id");
        Intent intent = fragment_args.getParcelable("fragment_args");
        // The tag id travels inside an Intent stored under fragment_args, with -1 when it is
        // absent. The bundle must contain that Intent, or this line throws NullPointerException.
        tagId = intent.getIntExtra("tagId", -1);
        super.initData(savedInstanceState);
    }
}
