/*
 * Adapts the shared page loader to the star page with type "star"; on failure it shows the empty
 * view, whereas the film presenter calls showError.
 */
package com.alvonix.calendar.module.homepage.presenter;

import com.alvonix.calendar.data.homepage.StarRecentInfo;
import com.alvonix.calendar.module.homepage.ui.StarPageActivity;

/** Loads a star's page. */
public class StarPagePresenter extends PageInfoPresenter<StarPageActivity> {

    public void loadStarPage() {
        load("star", getView().getTagId());
    }

    @Override
    protected void showLoading(boolean loading) {
        getView().showLoading(loading);
    }

    @Override
    protected void showInfo(StarRecentInfo info) {
        getView().bindStarInfo(info);
    }

    @Override
    protected void showFailed() {
        getView().showEmpty();
    }
}
