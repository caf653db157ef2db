/*
 * Lists the events of one type in a RecyclerView. newInstance stores the type in the arguments,
 * and initData reads it back and attaches an adapter over an initially empty list. Each onResume
 * asks the presenter to load events for that type. setEvents takes the loaded list and either
 * shows it or swaps in the empty-state text. The presenter is marked destroyed when the view goes
 * away.
 */
package com.belletro.weather.module.remind.ac;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.module.base.BaseFragment2;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒 tab 页的事件列表 Fragment
 */
public class RemindTabWeaFragment extends BaseFragment2<RemindTabPresenter> {

    private static final String TAG = RemindTabWeaFragment.class.getSimpleName();

    @BindView(R.id.remind_tab_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.ring_no_data)
    TextView noDataView;

    private RemindACItemAdapter adapter;
    /**
     * Starts empty so the adapter reports zero rows before the first load arrives.
     */
    List<Event> mDatas = new ArrayList<>();
    private int mType;

    @Override
    public RemindTabPresenter createPresenter() {
        return new RemindTabPresenter();
    }

    public static RemindTabWeaFragment newInstance(int type) {
        RemindTabWeaFragment fragment = new RemindTabWeaFragment();
        Bundle args = new Bundle();
        args.putInt("remind_tab_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_remind_tab;
    }


    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);

        DividerItemDecoration decoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        Drawable dr = getContext().getDrawable(R.drawable.divider_grid);
        // When the divider drawable cannot be loaded, the decoration keeps its default divider.
        if (dr != null) decoration.setDrawable(dr);
        mRecyclerView.addItemDecoration(decoration);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // newInstance puts this key. A fragment created without newInstance has null arguments.
        mType = getArguments().getInt("remind_tab_type");

        adapter = new RemindACItemAdapter(getActivity(), mDatas);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading runs on every resume, including after returning from the creation or detail
        // screens, so the list is refetched each time.
        getPresenter().loadEvents(mType);

    }

    protected void updateAdapter(List<Event> events) {
        // Before initData creates the adapter, updates are dropped and mDatas stays unchanged.
        if (adapter != null) {
            mDatas = events;
            adapter.setDatas(mDatas);
            adapter.notifyDataSetChanged();
        }
    }

    public void setEvents(List<Event> events) {
        // Null and empty results are handled alike. The adapter gets a fresh empty list so old
        // rows disappear, and the no-data text replaces the list.
        if (events == null || events.size() <= 0) {
            updateAdapter(new ArrayList<Event>());
            //设置无数据显示
            noDataView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            return;
        }
        // The fragment and the adapter share the same list object after this call.
        mDatas = events;
        updateAdapter(mDatas);
        mRecyclerView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    @Override
    protected void onViewDestroyed() {
        // The presenter is marked destroyed before the base class tears the view down.
        getPresenter().markDestroyed();
        super.onViewDestroyed();
    }
}
