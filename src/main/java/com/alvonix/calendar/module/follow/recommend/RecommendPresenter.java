/*
 * Requests the recommend tabs on an io thread, then on the main thread gives a non-empty list to
 * setTabs and anything else to showEmptyView.
 */
package com.alvonix.calendar.module.follow.recommend;

import com.alvonix.calendar.bean.RecommendTab;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.network.Result;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/** Loads the recommend tab's tabs from the server; no tabs (or no answer) shows the empty view. */
public class RecommendPresenter extends BasePresenter<RecommendFragment> {

    public void loadTabs() {
        // The returned disposable is handed to addDisposable from BasePresenter.
        addDisposable(ApiClient.getInstance().getRecommendTabs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<RecommendTab>>>() {
                    @Override
                    public void accept(Result<List<RecommendTab>> result) throws Exception {
                        // Three cases show the empty view: a failed result, null data or an empty
                        // list, e.g. an ok answer with zero tabs.
                        if (result.isOk() && result.getData() != null && !result.getData().isEmpty()) {
                            getView().setTabs(result.getData());
                        } else {
                            getView().showEmptyView();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error shows the empty view only while the fragment is attached.
                        if (isViewAttached()) {
                            getView().showEmptyView();
                        }
                    }
                }));
    }
}
