/*
 * Supplies shared plumbing for the list tabs of a star page. bindUI finds the list, loading and
 * empty views, installs a sectioned adapter and lets subclasses set the layout manager and scroll
 * listener. initData reads the star id and type from the arguments. Subclasses load through
 * loadData, register subscriptions with addDisposable, and report state through showLoading and
 * showEmpty. A retry from the empty view hides it and calls loadData again, and all subscriptions
 * are cleared when the view is destroyed.
 */
package com.alvonix.calendar.module.homepage.ui.star;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvonix.calendar.module.base.VLazyFragment;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the lists of a star's page (news, related stars, wallpapers): a list of sections for
 * the star of the arguments (STAR_ID, TYPE), its loading and empty views; a retry loads again.
 */
public abstract class AbstractStarFragment extends VLazyFragment implements EmptyTestLayout.RetryListener {
    public static final String STAR_ID = "starId";
    public static final String TYPE = "type";

    protected SectionedRecyclerViewAdapter adapter;
    protected RecyclerView mRecyclerView;
    private AVLoadingIndicatorView mLoadingView;
    private EmptyTestLayout mEmptyView;
    protected int starId;
    protected int type;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mLoadingView = rootView.findViewById(R.id.loading);
        mEmptyView = rootView.findViewById(R.id.empty_layout);
        mEmptyView.setRetryListener(this);
        adapter = new SectionedRecyclerViewAdapter();
        // A subclass may override this hook, for example to use a grid; the default is a vertical
        // linear list.
        setupLayoutManager();
        mRecyclerView.setAdapter(adapter);
        setupScrollListener();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments, starId and type stay 0.
        if (args != null) {
            starId = args.getInt(STAR_ID);
            type = args.getInt(TYPE);
        }
    }

    protected void setupLayoutManager() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    protected abstract void setupScrollListener();

    protected abstract void loadData();

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void showLoading(boolean loading) {
        // The loading and empty views exist only after bindUI, so calls made before it are
        // ignored.
        if (mLoadingView == null) {
            return;
        }
        mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            mLoadingView.show();
        } else {
            mLoadingView.hide();
        }
    }

    public void showEmpty() {
        if (mEmptyView != null) {
            showLoading(false);
            mEmptyView.show();
        }
    }

    @Override
    public void onRetry() {
        mEmptyView.hide();
        loadData();
    }

    @Override
    public void onDestroyView() {
        // clear disposes of running requests but keeps the container usable, so a recreated view
        // can add new ones.
        disposables.clear();
        super.onDestroyView();
    }
}
