/*
 * Lists TV resources for one tag in a single paged StarSection. initData takes the category and
 * tagId from the arguments, and setupSections binds the section to the inherited items list.
 * loadData fetches thirteen items per page, converts each with convertToFollowable and appends
 * them. The scroll listener asks for the next page only while the last page was full and no
 * request is in flight.
 */
package com.alvonix.calendar.module.follow.more;

import android.content.Intent;
import android.os.Bundle;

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

import java.util.List;

public class TvInfoMoreFragment extends AbstractFragment {

    private int page = 1;
    private int pageSize = 13;

    private boolean hasMore = false;
    private boolean loading = false;
    private int tagId;

    @Override
    protected void setupSections() {
        // A single section is used whatever the category; the category only names the section and
        // is sent with the request.
        StarSection section = new StarSection(getActivity(), 0, 0);
        section.setData(items);
        section.setSource("明星主页推荐明星");
        sectionAdapter.addSection(String.valueOf(category), section);
    }

    @Override
    protected void loadData() {
        loading = true;
        // The request is tracked with addDisposable; loading stays true until doFinally, so
        // scrolling cannot start a second request.
        addDisposable(ApiClient.getResourceApi().getTvResources(tagId, category,
                SessionManager.getToken(), page, pageSize).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The spinner covers only the first page; later pages load behind the
                        // visible list.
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
                .subscribe(new ResultObserver<List<ResourceItem>>() {
                    @Override
                    public void onSuccess(List<ResourceItem> data) {
                        handleItems(data);
                    }

                    private void handleItems(List<ResourceItem> result) {
                        // A late response after detach is dropped and leaves page and hasMore
                        // unchanged.
                        if (isDetached()) {
                            return;
                        }
                        if (sectionAdapter != null) {
                            List<ResourceItem> items = result;
                            // Example: 13 items move page from 1 to 2 and keep hasMore true; fewer
                            // items end paging, and an empty page still advances page.
                            hasMore = items.size() == pageSize;
                            page++;
                            if (items.size() > 0) {
                                for (ResourceItem item : items) {
                                    // Every item is converted before it is stored; none is kept as
                                    // a raw ResourceItem here.
                                    TvInfoMoreFragment.this.items.add(item.convertToFollowable());
                                }
                                sectionAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Errors show the inherited empty view.
                        showEmptyView();
                    }
                }));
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
        Bundle arguments = getArguments();
        // Assigned before the inherited initData runs, because setupSections and loadData read
        // them; a missing tagId extra becomes -1.
        category = arguments.getInt("category_id");
        Intent intent = arguments.getParcelable("fragment_args");
        tagId = intent.getIntExtra("tagId", -1);
        super.initData(savedInstanceState);
    }
}
