package com.belletro.weather.module.base;

/**
 * Presenter bound to a view with attachView() and released with detachView().
 */
public interface Presenter<V> {
    /**
     * VActivity and BaseFragment call this right after createPresenter.
     */
    void attachView(V v);

    void detachView();

}
