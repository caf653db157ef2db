/*
 * Adapts the shared page loader to the film page: it requests type "movie" with the page's tag id
 * and routes loading, result and failure to the film activity's own methods.
 */
package com.alvonix.calendar.module.homepage.presenter;

import com.alvonix.calendar.data.homepage.StarRecentInfo;
import com.alvonix.calendar.module.homepage.ui.MoviePageActivity;

/** Loads a film's page. */
public class MoviePagePresenter extends PageInfoPresenter<MoviePageActivity> {

    public void loadData() {
        load("movie", getView().getTagId());
    }

    @Override
    protected void showLoading(boolean loading) {
        getView().showLoading(loading);
    }

    @Override
    protected void showInfo(StarRecentInfo info) {
        getView().setStarRecentInfo(info);
    }

    @Override
    protected void showFailed() {
        getView().showError();
    }
}
