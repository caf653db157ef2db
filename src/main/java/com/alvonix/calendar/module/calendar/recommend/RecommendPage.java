package com.alvonix.calendar.module.calendar.recommend;

import android.view.View;

/** One page of the recommend tab: its view, built once and filled on first show. */
public interface RecommendPage {
    View getView();

    /** Whether the page has not loaded its data yet. */
    boolean needInit();

    void initData();

    /** Loads the page's data again (the account changed). */
    void reload();

    void onDestroy();
}
