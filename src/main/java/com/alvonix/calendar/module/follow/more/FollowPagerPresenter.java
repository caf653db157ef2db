/*
 * Fetches data for the follow pager through the follow API and hands it to the attached activity.
 * loadTabs and loadFollowList both wrap their request in withLoading, which moves the work to an
 * io thread, shows the loading view at subscription and hides it at every end; the subscriptions
 * go to addDisposable. A failed or errored answer, or an empty tab list, ends in showEmpty, and
 * every callback first checks that the view is still attached. Raw JSON categories are parsed with
 * one shared Gson, each category's item type chosen in typeOf.
 */
package com.alvonix.calendar.module.follow.more;

import android.util.SparseArray;

import com.alvonix.calendar.data.follow.Category;
import com.alvonix.calendar.data.follow.Followable;
import com.alvonix.calendar.data.follow.Movie;
import com.alvonix.calendar.data.follow.Star;
import com.alvonix.calendar.data.follow.TV;
import com.alvonix.calendar.data.follow.Variety;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.network.Result;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the pages of the follow pager: the tabs of one category, or the user's followed items
 * grouped by category (2 stars, 3 films, 4 series, 5 shows), each category's items typed.
 */
public class FollowPagerPresenter extends BasePresenter<FollowPagerActivity> {
    private static final Gson GSON = new Gson();

    /** On the main thread, with the loading view shown while the request runs. */
    private <T> Observable<T> withLoading(Observable<T> request) {
        return request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable d) throws Exception {
                        // Fires when the chain is subscribed, before any response, so the loading
                        // view appears at once.
                        showLoading(true);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        showLoading(false);
                    }
                });
    }

    public void loadTabs(final int categoryId) {
        addDisposable(withLoading(ApiClient.getFollowApi().getCategoryTabs(categoryId, SessionManager.getToken()))
                .subscribe(new Consumer<Result<List<CategoryTab>>>() {
                    @Override
                    public void accept(Result<List<CategoryTab>> result) throws Exception {
                        // The activity may have gone while the request ran; then the answer is
                        // dropped.
                        if (!isViewAttached()) {
                            return;
                        }
                        if (!result.isOk() || result.getData() == null || result.getData().isEmpty()) {
                            getView().showEmpty();
                            return;
                        }
                        // Each tab is stamped with the requested categoryId because
                        // FollowPagerAdapter.getItem builds each page's fragment from the tab's
                        // category and tag.
                        for (CategoryTab tab : result.getData()) {
                            tab.setCategoryId(categoryId);
                        }
                        getView().showTabs(result.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            getView().showEmpty();
                        }
                    }
                }));
    }

    public void loadFollowList() {
        addDisposable(withLoading(ApiClient.getFollowApi().getFollowList(SessionManager.getToken()))
                .subscribe(new Consumer<Result<List<JsonObject>>>() {
                    @Override
                    public void accept(Result<List<JsonObject>> result) throws Exception {
                        if (!isViewAttached()) {
                            return;
                        }
                        // An empty list passes this check and reaches showCategories with empty
                        // still true.
                        if (!result.isOk() || result.getData() == null) {
                            getView().showEmpty();
                            return;
                        }
                        SparseArray<Category> categories = new SparseArray<>();
                        // Stays true unless at least one category has a non-empty tag list; e.g.
                        // three categories all with empty tags give true.
                        boolean empty = true;
                        for (JsonObject json : result.getData()) {
                            Category category = GSON.fromJson(json, typeOf(json));
                            // Keyed by category id; a repeated id keeps the later category.
                            categories.put(category.getCategoryId(), category);
                            if (category.getTags() != null && !category.getTags().isEmpty()) {
                                empty = false;
                            }
                        }
                        getView().showCategories(categories, empty);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            getView().showEmpty();
                        }
                    }
                }));
    }

    private void showLoading(boolean loading) {
        // Guarded because doFinally can run after the activity has detached.
        if (isViewAttached()) {
            getView().showLoading(loading);
        }
    }

    /** The category's type with its items typed by the category id. */
    private static Type typeOf(JsonObject json) {
        // A missing categoryId reads as 0, which falls to the default case.
        int id = json.has("categoryId") ? json.get("categoryId").getAsInt() : 0;
        switch (id) {
            case Followable.CATEGORY_STAR:
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds the
                // items as Star rather than as plain maps.
                return new TypeToken<Category<Star>>() {
                }.getType();
            case Followable.CATEGORY_MOVIE:
                return new TypeToken<Category<Movie>>() {
                }.getType();
            case Followable.CATEGORY_TV:
                return new TypeToken<Category<TV>>() {
                }.getType();
            case Followable.CATEGORY_VARIETY:
                return new TypeToken<Category<Variety>>() {
                }.getType();
            default:
                // Any other id, such as 0 or an unknown category, parses with the raw Category
                // class, so items get no followable type.
                return Category.class;
        }
    }
}
