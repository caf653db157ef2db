package com.alvonix.calendar.module.homepage.ui.view;

import android.app.Activity;

/** One news headline with three pictures in a row under it. */
public class NewsThreeIconSection extends NewsOneIconSection {

    public NewsThreeIconSection(Activity activity) {
        super(activity, 3);
    }
}
