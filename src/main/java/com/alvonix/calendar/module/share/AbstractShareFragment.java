/*
 * Base of the share list tabs: newInstance picks the tab class by type and hands it the loaded
 * data, bindUI finds the list and gives it a vertical layout, and subclasses set the adapter in
 * initData.
 */
package com.alvonix.calendar.module.share;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvonix.calendar.bean.ShareListInfo;
import com.alvonix.calendar.module.base.VLazyFragment;
import com.belletro.weathercal.R;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A tab of the share calendar: a list over the shares the page loaded (type "1" the shares to
 * subscribe to, "2" the shares coming to market).
 */
public abstract class AbstractShareFragment extends VLazyFragment {
    protected RecyclerView mRecyclerView;
    protected ShareListInfo mShareData;
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public static AbstractShareFragment newInstance(String type, ShareListInfo shareInfo) {
        // Any type other than "1", null included, gives the listing tab.
        AbstractShareFragment fragment = "1".equals(type) ? new NewSharePurchaseFragment() : new ShareListingFragment();
        // The data is set on the instance directly, not through the fragment's arguments.
        fragment.mShareData = shareInfo;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        // clear() disposes the subscriptions but keeps the composite usable, so a recreated view
        // can add new ones.
        mCompositeDisposable.clear();
        super.onDestroyView();
    }
}
