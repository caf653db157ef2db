/*
 * Loads the variety entries of one album tag and category in a single request and shows them in
 * one section with no header or footer, bound to the inherited items list. loadData appends the
 * response to items and notifies sectionAdapter, so setupSections must have registered the section
 * over that same list. The work runs on the io scheduler and results arrive on the main thread.
 * The subscription is kept in disposables.
 */
package com.alvonix.calendar.module.follow.more;

import com.alvonix.calendar.data.follow.Variety;
import com.belletro.weather.module.account.SessionManager;
import com.alvonix.calendar.module.follow.VarietySection;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AlbumVarietyFragment extends AlbumFragment {
    @Override
    protected void loadData() {
        // Only a result with isOk() true and non-null data passes the filter. If none passes,
        // firstOrError fails with NoSuchElementException, and the error consumer turns that into
        // the empty view, the same path a network failure takes.
        Disposable disposable = ApiClient.getFollowApi()
                .getAlbumVarieties(tagId, category, SessionManager.getToken(), AppUtil.getVersionCode(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) throws Exception {
                        // The spinner appears only while the list is still empty, which means on
                        // the first load. doFinally hides it however the request ends.
                        if (items.isEmpty()) {
                            setLoading(true);
                        }
                    }
                })
                .filter(new Predicate<Result<ArrayList<Variety>>>() {
                    @Override
                    public boolean test(Result<ArrayList<Variety>> result) throws Exception {
                        return result.isOk() && result.getData() != null;
                    }
                })
                .firstOrError()
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        setLoading(false);
                    }
                })
                .subscribe(new Consumer<Result<ArrayList<Variety>>>() {
                    @Override
                    public void accept(Result<ArrayList<Variety>> result) throws Exception {
                        items.addAll(result.getData());
                        sectionAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        showEmptyView();
                    }
                });
        disposables.add(disposable);
    }

    @Override
    protected void setupSections() {
        VarietySection section = new VarietySection(getActivity(), 0);
        section.setData(items);
        section.setHeaderVisible(false);
        section.setFooterVisible(false);
        // Tags the section with a fixed label for the page it was opened from.
        section.setSourcePage("明星主页");
        sectionAdapter.addSection(String.valueOf(category), section);
    }
}
