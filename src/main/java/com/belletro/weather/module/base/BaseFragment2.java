/*
 * Base for lazily initialized MVP fragments. On the first lazy init it inflates the layout, binds
 * views and runs initData. The presenter and the view helper are created on first access and torn
 * down together when the view is destroyed, so the next access recreates them.
 */
package com.belletro.weather.module.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;

import com.belletro.weather.util.ButterKnifeUtil;

public abstract class BaseFragment2<P extends Presenter> extends LazyFragment implements BackPressHandler, MvpView<P> {
    private Unbinder unbinder;
    private P presenter;
    private VDelegate helper;

    @CallSuper
    public void bindUI(View view) {
        unbinder = ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
    }

    public VDelegate getHelper() {
        if(helper == null) {
            helper = VDelegateImpl.create(activity);
        }
        return helper;
    }

    /**
     * The presenter is created and attached once per view lifetime; a null from createPresenter is
     * returned as is and retried on the next call.
     */
    protected P getPresenter(){
        if(presenter == null){
            presenter = createPresenter();
            if(presenter != null){
                presenter.attachView(this);
            }
        }
        return presenter;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected void onLazyInit(Bundle savedInstanceState) {
        super.onLazyInit(savedInstanceState);
        // A layout id of zero or less skips inflation and binding, but initData still runs.
        if (getLayoutId() > 0){
            setContentView(getLayoutId());
            bindUI(getInnerView());
        }
        initData(savedInstanceState);
    }

    @Override
    protected void onViewDestroyed() {
        super.onViewDestroyed();
        if (getPresenter() != null){
            getPresenter().detachView();
        }
        getHelper().destroy();
        ButterKnifeUtil.unbindButterKnife(unbinder);
        presenter = null;
        helper = null;
    }

}
