/*
 * Shows the user's medals in a three-column grid and links to the rules screen. bindUI sets up the
 * grid with an empty MedalSection. initData then asks the NoteMedalPresenter for medals: from the
 * server when the user has a token and the network is available, otherwise through its local
 * loader. updateMedals is the entry point for results; it replaces the section's data and
 * refreshes the whole adapter.
 */
package com.belletro.weather.module.note.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BaseFragment;
import com.belletro.weather.module.note.data.MedalBean;
import com.belletro.weather.module.note.presenter.NoteMedalPresenter;
import com.belletro.weather.util.NetworkUtil;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 成就奖牌页面
 */
public class NoteMedalWeaFragment extends BaseFragment {

    @BindView(R.id.recycle_view_medal)
    RecyclerView mRecyclerView;
    @BindView(R.id.achievement_medal)
    TextView mAchieveMedalRule;

    private SectionedRecyclerViewAdapter adapter;
    private MedalSection medalSection;
    private List<MedalBean> medals;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_medal_layout;
    }


    /**
     * Stores the key in the arguments bundle under "unique_key", which the framework keeps when it
     * recreates the fragment.
     */
    public static NoteMedalWeaFragment newInstance(String uniqueKey) {
        NoteMedalWeaFragment fragment = new NoteMedalWeaFragment();
        Bundle args = new Bundle();
        args.putString("unique_key", uniqueKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // With no item animator, each full notifyDataSetChanged redraws the cells without change
        // animations.
        mRecyclerView.setItemAnimator(null);
        medals = new ArrayList<>();

        medalSection = new MedalSection(getActivity());
        adapter = new SectionedRecyclerViewAdapter();

        // The section starts with an empty list and isLoadAll set to false, so the grid is valid
        // before any data arrives.
        medalSection.updateMedals(medals, false);
        adapter.addSection(medalSection);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The casts hold because createPresenter returns a NoteMedalPresenter.
        if (SessionManager.hasToken() && NetworkUtil.isNetworkAvailable()) {
            ((NoteMedalPresenter) getPresenter()).loadMedals(1);
        } else {
            ((NoteMedalPresenter) getPresenter()).loadMedalsLocal(getActivity());
        }
    }

    @OnClick(R.id.achievement_medal)
    public void onToAchievementMedalRules() {
        NoteMedalRulesWeaActivity.launch(getActivity());
    }

    /**
     * Must run after bindUI, since medalSection and adapter are created there.
     */
    public void updateMedals(List<MedalBean> medals, boolean isLoadAll) {
        medalSection.updateMedals(medals, isLoadAll);
        adapter.notifyDataSetChanged();
    }

    public NoteMedalPresenter newPresenter() {
        return new NoteMedalPresenter();
    }
}
