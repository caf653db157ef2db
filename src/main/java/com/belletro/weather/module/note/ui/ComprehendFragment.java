/*
 * Fragment that lists "comprehend" entries for one key in a single-section list with dividers.
 * newInstance stores the key in the arguments; bindUI reads it back and builds the list, and
 * initData asks the presenter to load it. The presenter answers through setData or showLoadError,
 * and the error view's retry repeats the same load. Tapping an entry posts its text string on the
 * default EventBus for whatever subscriber takes String events.
 */
package com.belletro.weather.module.note.ui;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.module.base.BaseFragment;
import com.belletro.weather.module.note.data.ComprehendBean;
import com.belletro.weather.module.note.presenter.ComprehendPresenter;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ComprehendFragment extends BaseFragment implements ComprehendSection.OnContentClickListener {
    private static final String TAG = ComprehendFragment.class.getSimpleName();
    @BindView(R.id.empty_layout)
    EmptyTestLayout mErrorView;
    @BindView(R.id.loading)
    AVLoadingIndicatorView mLoading;
    @BindView(R.id.online_music)
    RecyclerView mRecyclerView;
    private SectionedRecyclerViewAdapter adapter;
    private ComprehendSection section;
    private List<ComprehendBean> comprehendBeans;
    /**
     * Read from the arguments in bindUI and reused for every load and retry.
     */
    private int uniqueKey;
    /**
     * Set while a request is running and cleared when it succeeds or fails; nothing else in this
     * fragment reads it.
     */
    private boolean isLoading = false;


    @Override
    public Object createPresenter() {
        return newPresenter();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_note_online_music;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Needs the arguments set by newInstance; a Bundle without the key gives 0.
        uniqueKey = getArguments().getInt("unique_key");
        adapter = new SectionedRecyclerViewAdapter();
        section = new ComprehendSection(getActivity());
        comprehendBeans = new ArrayList<>();
        section.setData(comprehendBeans);
        adapter.addSection(section);
        section.setClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_music));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setAdapter(adapter);
        // Retry loads with the same key, so a failed request is simply repeated.
        mErrorView.setRetryListener(new EmptyTestLayout.RetryListener() {
            @Override
            public void onRetry() {
                loadData(uniqueKey);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadData(uniqueKey);
    }

    /**
     * Use this factory rather than the constructor so the key survives the fragment being
     * recreated from its arguments.
     */
    public static ComprehendFragment newInstance(int uniqueKey) {
        ComprehendFragment fragment = new ComprehendFragment();
        Bundle args = new Bundle();
        args.putInt("unique_key", uniqueKey);
        fragment.setArguments(args);
        return fragment;
    }

    public ComprehendPresenter newPresenter() {
        return new ComprehendPresenter();
    }

    /**
     * The null check lets this run even if the bound views are gone; it then skips only the
     * error-to-spinner swap and still calls the presenter.
     */
    public void loadData(int uniqueKey) {
        if (null != mErrorView && mErrorView.getVisibility() == View.VISIBLE) {
            mErrorView.setVisibility(View.GONE);
            mLoading.setVisibility(View.VISIBLE);
            mLoading.show();
        }
        isLoading = true;
        ((ComprehendPresenter) getPresenter()).loadComprehend(uniqueKey);
    }

    /**
     * Called by the presenter on success; it hides the spinner and passes the received batch to
     * the section before refreshing the list.
     */
    public void setData(List<ComprehendBean> datas) {
        isLoading = false;
        mLoading.setVisibility(View.GONE);
        mLoading.hide();
        comprehendBeans.addAll(datas);
        Log.d(TAG, "data size = " + datas.size());
        section.setData(datas);
        adapter.notifyDataSetChanged();
    }


    /**
     * Nothing happens when the views are no longer bound, so a late failure after the view is torn
     * down is ignored, including the analytics event.
     */
    public void showLoadError() {
        if (null != mLoading && null != mErrorView) {
            isLoading = false;
            mLoading.setVisibility(View.GONE);
            mLoading.hide();
            mErrorView.setVisibility(View.VISIBLE);
            AnalyticsTracker.obtain("NpEditNetworkErrorExp", EventLabels.EventTypes.EXPOSE).addProp("from", "感悟列表").send();
        }

    }

    /**
     * The bare String is the event, so the text reaches every subscriber registered for String
     * events.
     */
    @Override
    public void onContentClick(String content) {
        EventBus.getDefault().post(content);

    }
}
