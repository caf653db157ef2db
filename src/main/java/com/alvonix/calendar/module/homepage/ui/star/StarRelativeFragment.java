/*
 * Shows one section of stars for the inherited starId, loaded by a single request with no paging,
 * since the scroll listener is left empty. initData creates the list, gives it to a
 * RelativeStarSection added to the adapter, then fetches. Results are appended to that same list
 * object and the adapter is notified.
 */
package com.alvonix.calendar.module.homepage.ui.star;

import android.os.Bundle;

import com.belletro.weathercal.R;
import com.alvonix.calendar.data.follow.Star;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.util.AppUtil;
import com.alvonix.calendar.module.homepage.ui.view.RelativeStarSection;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.network.Result;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星详情页面相关明星列表
 */
public class StarRelativeFragment extends AbstractStarFragment {

    private boolean loaded = false;
    private boolean loading = false;

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    @Override
    protected void setupScrollListener() {

    }

    protected List<Star> starList;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        loading = false;
        // Created before the section is set up, so the section receives the list instance that the
        // subscriber later fills.
        starList = new ArrayList<>();
        RelativeStarSection relativeStarSection = new RelativeStarSection(getActivity());
        relativeStarSection.setSource("明星主页推荐明星");
        relativeStarSection.setData(starList);
        adapter.addSection(relativeStarSection);
        loadData();
    }

    @Override
    protected void loadData() {
        addDisposable(ApiClient.getApi().getStars(type, SessionManager.getToken(),
                AppUtil.getVersionCode(getActivity()), starId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The spinner shows only while no stars are listed, so a reload over
                        // existing stars does not show it.
                        if (starList.isEmpty()) {
                            showLoading(true);
                        }
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // This sits above firstOrError, so it also runs when firstOrError disposes
                        // the source after taking its first item.
                        showLoading(false);
                        loading = false;
                    }
                })
                .filter(new Predicate<Result<ArrayList<Star>>>() {
                    @Override
                    public boolean test(Result<ArrayList<Star>> result) throws Exception {
                        return result.isOk() && result.getData() != null;
                    }
                })
                .firstOrError()
                .map(new Function<Result<ArrayList<Star>>, ArrayList<Star>>() {
                    @Override
                    public ArrayList<Star> apply(Result<ArrayList<Star>> result) throws Exception {
                        return result.getData();
                    }
                })
                .subscribe(new Consumer<ArrayList<Star>>() {
                    @Override
                    public void accept(ArrayList<Star> starGroups) throws Exception {
                        if (adapter != null) {
                            // Stars are appended, not swapped in, so calling loadData again would
                            // add the returned stars beside the earlier ones.
                            starList.addAll(starGroups);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        t.printStackTrace();
                        // The empty view appears only if no stars were shown before the failure.
                        if (starList.isEmpty()) {
                            showEmpty();
                        }
                    }
                })
        );
    }
}
