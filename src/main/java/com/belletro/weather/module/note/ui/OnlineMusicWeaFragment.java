/*
 * Shows a paged list of online music in a sectioned RecyclerView and loads further pages when the
 * list is scrolled to the bottom. bindUI builds the adapter, one OnLineMusicSection and the shared
 * musicList, and initData then asks the presenter for the first page through loadMore. The
 * presenter's answer arrives in setData, which appends rows and advances page, or in onLoadFailed,
 * which shows either a toast or a full error view with retry. The isLoading and hasMore flags gate
 * the scroll listener, so one request runs at a time and paging halts after an empty batch.
 */
package com.belletro.weather.module.note.ui;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.module.base.BaseFragment2;
import com.belletro.weather.module.calendar.ScrollToBottomListener;
import com.belletro.weather.module.note.NoteSelectListener;
import com.belletro.weather.module.note.data.OnlineMusic;
import com.belletro.weather.module.note.presenter.OnlineMusicPresenter;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

public class OnlineMusicWeaFragment extends BaseFragment2
        implements NoteSelectListener {
    @BindView(R.id.online_music)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_layout)
    EmptyTestLayout mErrorView;
    @BindView(R.id.loading)
    AVLoadingIndicatorView mLoading;
    private SectionedRecyclerViewAdapter sectionAdapter;
    private OnLineMusicSection musicSection;
    private List<OnlineMusic> musicList;
    /**
     * Zero-based page index sent with each request; only setData increments it, after a batch
     * arrives, so a failed load asks for the same page again.
     */
    private int page = 0;
    /**
     * True from loadMore until setData or onLoadFailed runs; the scroll-to-bottom listener skips
     * loading while it is set.
     */
    private boolean isLoading = false;
    private boolean hasMore = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_note_online_music;
    }

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadMore();
    }

    /**
     * Called for the first page, on scroll-to-bottom and on retry, and always asks for 15 items of
     * the current page. When the error view is showing, it is swapped for the loading indicator
     * first, so a retry after a failed first page shows progress again.
     */
    public void loadMore() {
        if (mErrorView.getVisibility() == View.VISIBLE) {
            mErrorView.setVisibility(View.GONE);
            mLoading.setVisibility(View.VISIBLE);
            mLoading.show();
        }
        isLoading = true;
        ((OnlineMusicPresenter) getPresenter()).loadOnlineMusic(page, 15);
    }

    public void setData(List<OnlineMusic> onlineMusics) {
        isLoading = false;
        mLoading.setVisibility(View.GONE);
        mLoading.hide();
        // musicList is the same list object handed to musicSection in bindUI, so appending here
        // plus notifyDataSetChanged is what makes the new rows appear; setData must therefore not
        // run before bindUI.
        musicList.addAll(onlineMusics);
        sectionAdapter.notifyDataSetChanged();
        page++;
        // Only an empty batch stops paging: a short batch, say 7 of 15, leaves hasMore true, and
        // the next scroll to the bottom asks for the following page.
        if (onlineMusics.size() == 0) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    public void setSectionTitle(String uniqueKey) {
        musicSection.clearSelectionIfRingChanged(uniqueKey);
    }

    public void onLoadFailed() {
        // With rows already on screen, a failed next page only shows a toast and keeps the list.
        // With nothing loaded, the error view replaces the loader and an exposure event is
        // reported.
        if (musicList.size() > 0) {
            isLoading = false;
            ToastUtils.showToastResource(R.string.load_more_error);
        } else {
            isLoading = false;
            mLoading.setVisibility(View.GONE);
            mLoading.hide();
            mErrorView.setVisibility(View.VISIBLE);
            AnalyticsTracker.obtain("NpEditNetworkErrorExp", EventLabels.EventTypes.EXPOSE)
                    .addProp("from", "音乐列表")
                    .send();
        }

    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        // The key comes from the arguments that newInstance sets, so the fragment should be
        // created through newInstance.
        String uniqueKey = getArguments().getString("unique_key");
        sectionAdapter = new SectionedRecyclerViewAdapter();
        musicSection = new OnLineMusicSection(getActivity(), uniqueKey);
        musicSection.setListener(this);
        musicList = new ArrayList<>();
        musicSection.setMusicList(musicList);
        sectionAdapter.addSection(musicSection);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.divider_music));
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(sectionAdapter);
        mRecyclerView.addOnScrollListener(new ScrollToBottomListener() {
            @Override
            protected void onScrolledToBottom() {
                if (hasMore && !isLoading) {
                    loadMore();
                }
            }
        });
        mErrorView.setRetryListener(new EmptyTestLayout.RetryListener() {
            @Override
            public void onRetry() {
                loadMore();
            }
        });
    }

    public OnlineMusicPresenter newPresenter() {
        return new OnlineMusicPresenter();
    }

    public static OnlineMusicWeaFragment newInstance(String uniqueKey) {
        OnlineMusicWeaFragment fragment = new OnlineMusicWeaFragment();
        Bundle bundle = new Bundle();
        bundle.putString("unique_key", uniqueKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPositionSelected(int position) {
        // The position handed back by the selection listener is passed unchanged to the adapter,
        // which redraws just that row.
        sectionAdapter.notifyItemChanged(position);
    }
}
