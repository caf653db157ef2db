/*
 * Adapts the shared page loader to the series page with type "tv", binding a result through
 * bindTvInfo and showing the empty view on any failure.
 */
package com.alvonix.calendar.module.homepage.presenter;

import com.alvonix.calendar.data.homepage.StarRecentInfo;
import com.alvonix.calendar.module.homepage.ui.TvPageActivity;

/** Loads a series' page. */
public class TvPagePresenter extends PageInfoPresenter<TvPageActivity> {

    public void loadTvPage() {
        load("tv", getView().getTagId());
    }

    @Override
    protected void showLoading(boolean loading) {
        getView().showLoading(loading);
    }

    @Override
    protected void showInfo(StarRecentInfo info) {
        getView().bindTvInfo(info);
    }

    @Override
    protected void showFailed() {
        getView().showEmpty();
    }
}
