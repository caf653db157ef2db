package com.alvonix.calendar.module.calendar.recommend;

import android.util.SparseArray;

/** The recommend tab's pages, kept by tab type so that a page is built once and shared. */
public class RecommendCache {
    private static final RecommendCache INSTANCE = new RecommendCache();

    private final SparseArray<RecommendPage> pages = new SparseArray<>();

    public static RecommendCache getInstance() {
        return INSTANCE;
    }

    public RecommendPage getPage(int type) {
        return pages.get(type);
    }

    public void putPage(int type, RecommendPage page) {
        pages.put(type, page);
    }

    /** Every kept page loads its data again. */
    public void reload() {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).reload();
        }
    }

    /** Lets go of every page (the home screen is built anew). */
    public void clear() {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).onDestroy();
        }
        pages.clear();
    }
}
