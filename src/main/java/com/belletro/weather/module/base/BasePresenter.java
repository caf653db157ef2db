/*
 * Presenter base that holds its view through a WeakReference and collects Rx subscriptions in a
 * lazily created CompositeDisposable, which detachView clears.
 */
package com.belletro.weather.module.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class BasePresenter<V extends MvpView> implements Presenter<V> {
    private WeakReference<V> viewRef;

    protected CompositeDisposable mCompositeDisposable;

    @Override
    public void attachView(V v) {
        setView(v);
    }

    public void setView(V v) {
        viewRef = new WeakReference<>(v);
    }

    @Override
    public void detachView() {
        if (mCompositeDisposable != null) {
            // clear() disposes every added subscription but keeps the container usable for later
            // addDisposable calls.
            mCompositeDisposable.clear();
        }
        if (viewRef.get() != null) {
            viewRef.clear();
        }
        viewRef = null;
    }


    protected V getView() {
        // Throws when the presenter was never attached, has been detached, or its view was
        // collected, so a callback that reaches here after detachView fails.
        if (viewRef == null || viewRef.get() == null) {
            throw new IllegalStateException("v can not be null");
        }
        return viewRef.get();
    }

    protected void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }

        mCompositeDisposable.add(disposable);
    }

    protected boolean isViewAttached() {
        // Returns true while a reference is held, even if its view has already been collected;
        // getView checks both.
        return viewRef != null;
    }
}
