/*
 * Shows one tab of the reminder lists: a RecyclerView on a three-column grid holding a single
 * section chosen by the DATA_TYPE argument. newInstance stores the type, and bindUI creates the
 * adapter and layout manager. initData then picks the matching section and decoration, adds the
 * section and asks SolarTermPresenter to load the same type. The presenter answers through
 * setItems, which refills the list given to the section and refreshes the adapter.
 */
package com.belletro.weather.module.remind.solar;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.module.base.BaseFragment2;
import com.belletro.weather.widget.GridItemDecoration;
import com.belletro.weather.widget.RecyclerViewDivider;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionSpanSizeLookup;
import com.belletro.weather.widget.section.SectionUpdateListener;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

public class SolarTermWeaFragment extends BaseFragment2 {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private SectionedRecyclerViewAdapter adapter;
    private List<SolarTermItem> items;
    private int dataType = 0;
    private Section section;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_solar_term_list;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // initData adds the section to this adapter, so the adapter has to exist before it runs.
        adapter = new SectionedRecyclerViewAdapter();
        GridLayoutManager manager = new GridLayoutManager(activity, 3);
        // The lookup is given the same span count of 3 as the manager.
        manager.setSpanSizeLookup(new SectionSpanSizeLookup(adapter, 3));
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // This list object is handed to the section below, so later updates must change its
        // contents rather than replace it.
        items = new ArrayList<>();
        Bundle arguments = getArguments();
        dataType = arguments.getInt("DATA_TYPE");
        // Types 0 to 2 match SolarTermPresenter.loadByType; type 1 gets a grid decoration, the
        // other two get a divider.
        switch (dataType) {
            case 0:
                mRecyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), 0));
                section = new FestivalSection(getActivity(), items);
                break;
            case 1:
                mRecyclerView.addItemDecoration(new GridItemDecoration(getContext(), 3));
                section = new SolarTermSection(items, getActivity());
                break;
            case 2:
                mRecyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), 0));
                section = new HolidaySection(getContext(), items);
                break;
        }
        adapter.addSection(section);
        ((SolarTermPresenter) getPresenter()).loadByType(dataType);
    }

    /**
     * Clears and refills in place instead of reassigning the field, keeping the list object the
     * section was built with, then redraws through the adapter.
     */
    public void setItems(List<SolarTermItem> items) {
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public SolarTermPresenter newPresenter() {
        return new SolarTermPresenter();
    }

    @Override
    protected void onViewDestroyed() {
        // section is cast without a check, so every section type chosen in initData has to
        // implement SectionUpdateListener.
        if (section != null) {
            ((SectionUpdateListener) section).onSectionUpdated();
        }
        super.onViewDestroyed();
    }

    /**
     * Callers pass 0, 1 or 2; initData reads the value back from the arguments bundle.
     */
    public static SolarTermWeaFragment newInstance(int dataType) {
        SolarTermWeaFragment fragment = new SolarTermWeaFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("DATA_TYPE", dataType);
        fragment.setArguments(arguments);
        return fragment;
    }
}
