/*
 * Builds a new RecommendPage for a recommend tab type. Type 2 gives a MainStarPage, and any other
 * type throws IllegalArgumentException.
 */
package com.alvonix.calendar.module.calendar.recommend;

import android.app.Activity;
import android.view.ViewGroup;

import com.alvonix.calendar.module.calendar.recommend.page.MainStarPage;

/** Builds the recommend tab's page of a tab type (2: the stars). */
public class RecommendPageFactory {

    public static RecommendPage create(int type, Activity activity, ViewGroup container) {
        switch (type) {
            case 2:
                return new MainStarPage(activity, container);
            default:
                throw new IllegalArgumentException("No recommend page of type " + type);
        }
    }
}
