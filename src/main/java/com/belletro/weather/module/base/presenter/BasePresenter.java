/*
 * Holds the attached view and a shared set of Rx subscriptions; detach disposes them with clear,
 * which, unlike dispose, leaves the container usable after a later attach.
 */
package com.belletro.weather.module.base.presenter;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BasePresenter<T extends BaseView> {

    protected T view;
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void attach(T view) {
        this.view = view;
    }

    public void detach() {
        cancel();
        this.view = null;
    }

    protected void cancel() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }
}
