package com.belletro.weather.module.base;

import android.os.Bundle;

/**
 * View side of a {@link Presenter}; creates its own presenter.
 */

public interface MvpView<P> {
    void initData(Bundle bundle);

    int getLayoutId();

    /**
     * May return null, in which case the base classes skip attach and detach.
     */
    P createPresenter();

}
