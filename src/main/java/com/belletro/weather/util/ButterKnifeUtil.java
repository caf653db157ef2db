/*
 * Wraps ButterKnife binding so callers can pass any object: activities, dialogs and views are
 * bound, and anything else gets the no-op Unbinder.EMPTY, which unbindButterKnife then skips.
 */
package com.belletro.weather.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public class ButterKnifeUtil {
    public static Unbinder bindButterKnife(Object targetContent){
        if (targetContent instanceof Activity) {
            return ButterKnife.bind((Activity) targetContent);
        } else if (targetContent instanceof Dialog) {
            return ButterKnife.bind((Dialog) targetContent);
        } else if (targetContent instanceof View) {
            return ButterKnife.bind((View)targetContent);
        } else {
            return Unbinder.EMPTY;
        }
    }

    /**
     * Binds the annotated fields of target using views looked up in source. The source type picks
     * the ButterKnife overload, and an unsupported source binds nothing.
     */
    public static Unbinder bindButterKnifeWithTarget(Object target, Object source){
        if (source instanceof Activity) {
            return ButterKnife.bind(target, (Activity) source);
        } else if (source instanceof Dialog) {
            return ButterKnife.bind(target, (Dialog) source);
        } else if (source instanceof View) {
            return ButterKnife.bind(target, (View) source);
        } else {
            return Unbinder.EMPTY;
        }
    }

    public static void unbindButterKnife(Unbinder unbinder) {
        // Skips both null and EMPTY, so release code can call this unconditionally.
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
    }
}
