package com.alvonix.calendar.module.follow.recommend;

/** Asked to load another batch of recommended stars ("change" in the section header). */
public interface RecommendRefreshListener {
    void onRefresh();
}
