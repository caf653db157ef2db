/*
 * Lists resources for one tag in a paged section whose kind depends on the category id taken from
 * the arguments. initData reads the category and tagId before handing over to the inherited
 * initData. setupSections picks a StarSection, MediaSection or MovieSection bound to the inherited
 * items list, and loadData fetches star resources thirteen at a time and appends them. The scroll
 * listener from setupListeners asks for the next page while the last page was full and no request
 * is running.
 */
package com.alvonix.calendar.module.follow.more;

import android.content.Intent;
import android.os.Bundle;

import com.alvonix.calendar.data.homepage.ResourceItem;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.calendar.ScrollToBottomListener;
import com.alvonix.calendar.module.follow.MovieSection;
import com.alvonix.calendar.module.follow.StarSection;
import com.alvonix.calendar.module.homepage.ui.view.MediaSection;
import com.alvonix.calendar.network.ApiClient;
import com.alvonix.calendar.network.ResultObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class StarInfoMoreFragment extends AbstractFragment {

    /**
     * Page numbers start at 1 and go up by one per successful response.
     */
    private int page = 1;
    private int pageSize = 13;

    private boolean hasMore = false;
    private boolean loading = false;
    private int tagId;

    @Override
    protected void setupSections() {
        // Each accepted category gets its own section type, bound to the shared items list and
        // keyed by the category as a string; any other category throws.
        switch (category) {
            case 994: {
                StarSection section = new StarSection(getActivity(), 0, 0);
                section.setData(items);
                section.setSource("明星主页推荐明星");
                sectionAdapter.addSection(String.valueOf(category), section);
                break;
            }
            case 996: {
                MediaSection section = new MediaSection(getActivity());
                section.setData(items);
                sectionAdapter.addSection(String.valueOf(category), section);
                break;
            }
            case 997: {
                MovieSection section = new MovieSection(getActivity());
                section.setData(items);
                section.setShowMore(false);
                section.setSource("明星主页");
                sectionAdapter.addSection(String.valueOf(category), section);
                break;
            }
            default:
                throw new RuntimeException("Invalid category id in StarInfoMoreFragment : " + category);
        }
    }

    @Override
    protected void loadData() {
        loading = true;
        // The request is registered through addDisposable, so the inherited disposal handles it.
        addDisposable(ApiClient.getResourceApi().getStarResources(tagId, category,
                SessionManager.getToken(), page, pageSize).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The spinner shows only while nothing is listed yet; later pages load
                        // behind the list.
                        if (items.isEmpty()) {
                            setLoading(true);
                        }
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs after success, error or dispose, so the loading flag cannot stay
                        // set.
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
                        // A response that arrives after the fragment was detached is dropped
                        // without changing the paging state.
                        if (isDetached()) {
                            return;
                        }
                        if (sectionAdapter != null) {
                            List<ResourceItem> items = result;
                            // Example: 13 items keep hasMore true and move page from 1 to 2; a
                            // page of 5 ends paging, and an empty page still advances page.
                            hasMore = items.size() == pageSize;
                            page++;
                            if (items.size() > 0) {
                                for (ResourceItem item : items) {
                                    // Categories 994 and 997 store the result of
                                    // convertToFollowable, while other categories keep the raw
                                    // ResourceItem.
                                    switch (category) {
                                        case 994:
                                        case 997: {
                                            StarInfoMoreFragment.this.items.add(item.convertToFollowable());
                                            break;
                                        }
                                        default: {
                                            StarInfoMoreFragment.this.items.add(item);
                                            break;
                                        }
                                    }
                                }
                                sectionAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors show the inherited empty view.
                        throwable.printStackTrace();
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
        // category and tagId are read by setupSections and loadData, so they are assigned before
        // the inherited initData runs; a missing tagId extra becomes -1.
        category = arguments.getInt("category_id");
        Intent intent = arguments.getParcelable("fragment_args");
        tagId = intent.getIntExtra("tagId", -1);
        super.initData(savedInstanceState);
    }

}
