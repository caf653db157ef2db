/*
 * Base MVP fragment that inflates its layout once and keeps that root view across view
 * recreations. It binds ButterKnife onto the root on every creation and calls initData once the
 * view exists. The presenter is built and attached on the first getPresenter call; onDestroyView
 * detaches it and unbinds, so the next creation binds again.
 */
package com.belletro.weather.module.base;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.belletro.weather.util.ButterKnifeUtil;

public abstract class BaseFragment<P extends Presenter> extends Fragment implements MvpView<P> {
    protected LayoutInflater layoutInflater;

    private View rootView;
    private P presenter;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater = inflater;

        if (rootView == null && getLayoutId() > 0) {
            // Inflated without a parent; if getLayoutId is 0 or less, rootView stays null and null
            // is returned.
            rootView = inflater.inflate(getLayoutId(), null);
            bindUI(rootView);
        } else if (rootView != null) {
            // A reused root may still sit in its previous container, and a View can have only one
            // parent, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            bindUI(rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initData(savedInstanceState);
    }

    protected P getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
            if (presenter != null) {
                presenter.attachView(this);
            }
        }

        return presenter;
    }

    @CallSuper
    public void bindUI(View rootView) {
        unbinder = ButterKnifeUtil.bindButterKnifeWithTarget(this, rootView);
    }

    @Override
    public void onDestroyView() {
        // If no presenter exists yet, getPresenter builds and attaches one here before it is
        // detached and dropped.
        if (getPresenter() != null) {
            getPresenter().detachView();
        }

        presenter = null;

        ButterKnifeUtil.unbindButterKnife(unbinder);

        super.onDestroyView();
    }
}
