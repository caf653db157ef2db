/*
 * Fetches one page's info on an IO thread and delivers it on the main thread, while subclasses
 * decide how loading, success and failure appear. load is the only entry point: it takes the page
 * type string and tag id, attaches the session token, and registers the subscription through
 * addDisposable so the base presenter can dispose of it. Every callback first checks that the view
 * is still attached, because a reply can arrive after the screen is gone.
 */
package com.alvonix.calendar.module.homepage.presenter;

import com.alvonix.calendar.data.homepage.StarRecentInfo;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.base.MvpView;
import com.belletro.weather.network.Result;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the page of a star, film or series from the server and hands it to the page; the page
 * shows loading meanwhile and its error view when nothing came.
 */
public abstract class PageInfoPresenter<V extends MvpView> extends BasePresenter<V> {

    protected abstract void showLoading(boolean loading);

    protected abstract void showInfo(StarRecentInfo info);

    protected abstract void showFailed();

    /**
     * Subclasses call this with "star", "movie" or "tv"; each call starts a new request, and
     * nothing here cancels an earlier one that is still running.
     */
    protected void load(String type, int tagId) {
        addDisposable(ApiClient.getApi().getPageInfo(type, tagId, SessionManager.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            showLoading(true);
                        }
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally runs after success, error or disposal, so the spinner is
                        // turned off in every case where the view is still attached.
                        if (isViewAttached()) {
                            showLoading(false);
                        }
                    }
                })
                .subscribe(new Consumer<Result<StarRecentInfo>>() {
                    @Override
                    public void accept(Result<StarRecentInfo> result) throws Exception {
                        if (!isViewAttached()) {
                            return;
                        }
                        // An ok result whose data is null counts as a failure, so the page never
                        // binds a null info.
                        if (result.isOk() && result.getData() != null) {
                            showInfo(result.getData());
                        } else {
                            showFailed();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            showFailed();
                        }
                    }
                }));
    }
}
