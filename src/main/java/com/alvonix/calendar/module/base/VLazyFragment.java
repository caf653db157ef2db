package com.alvonix.calendar.module.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.belletro.weather.module.base.BaseFragment;
import com.belletro.weather.module.base.Presenter;

/**
 * Fragment base of the other version's pages: the main version's BaseFragment (layout, binding,
 * presenter) that also tells its subclass when it first becomes visible (onLazyLoad), each time it
 * is shown or hidden (onFragmentVisible / onFragmentInvisible), each resume while shown
 * (onLazyResume), and when a loaded view goes away (onLazyDestroy / onDestroyLazy).
 */
public abstract class VLazyFragment<P extends Presenter> extends BaseFragment<P> {
    /** The context of the activity the fragment is attached to. */
    protected Context context;
    private boolean lazyLoaded;
    private boolean shown;

    /** The presenter under the other version's name; createPresenter hands it on. */
    public Object newPresenter() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public P createPresenter() {
        return (P) newPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /** Visible first, then initData loads: the pages clear their requests in onFragmentVisible. */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (getUserVisibleHint()) {
            dispatchVisible(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() != null) {
            dispatchVisible(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getView() != null) {
            dispatchVisible(!hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shown) {
            onLazyResume();
        }
    }

    private void dispatchVisible(boolean visible) {
        if (visible == shown) {
            return;
        }
        shown = visible;
        if (visible) {
            if (!lazyLoaded) {
                lazyLoaded = true;
                onLazyLoad();
            }
            onFragmentVisible();
        } else {
            onFragmentInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        if (lazyLoaded) {
            onLazyDestroy();
            onDestroyLazy();
        }
        lazyLoaded = false;
        shown = false;
        super.onDestroyView();
    }

    protected boolean isLazyLoaded() {
        return lazyLoaded;
    }

    protected void onLazyLoad() {
    }

    protected void onFragmentVisible() {
    }

    protected void onFragmentInvisible() {
    }

    protected void onLazyResume() {
    }

    protected void onLazyDestroy() {
    }

    protected void onDestroyLazy() {
    }

    /** Returns true when the fragment handled the back key. */
    public boolean onBackPressed() {
        return false;
    }
}
