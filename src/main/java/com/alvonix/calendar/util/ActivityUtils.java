package com.alvonix.calendar.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/** What a closing activity lets go of. */
public class ActivityUtils {

    /** Closes the soft keyboard the activity's window may still hold open. */
    public static void release(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && activity.getWindow() != null) {
            manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
