/*
 * Shows short toasts through the application context held in App.instance, either at the default
 * position or centred with a vertical offset, and shows a long toast through a context the caller
 * passes in. Every method first checks the static toastEnabled flag, so clearing it silences all
 * of them at once.
 */
package com.belletro.weather.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.belletro.weather.App;

public class ToastUtils {
    /**
     * Public and mutable; it is read on every call, so a change takes effect from the next toast.
     */
    public static boolean toastEnabled = true;

    public static void showToast(CharSequence text) {
        if (toastEnabled) {
            Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastWithOffset(CharSequence text, int yOffset) {
        if (toastEnabled) {
            Toast toast = Toast.makeText(App.instance, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, yOffset);
            toast.show();
        }
    }

    /** The other versions' name for showToastResource. */
    public static void show(int resId) {
        // This overload centres the toast, unlike show(CharSequence), which uses the default
        // position.
        showToastResource(resId);
    }

    /** The other versions' name for showToast. */
    public static void show(CharSequence text) {
        showToast(text);
    }

    public static void showToastResource(int resId) {
        if (toastEnabled) {
            Toast toast = Toast.makeText(App.instance, resId, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public static void showToastResourceWithOffset(int resId, int yOffset) {
        if (toastEnabled) {
            Toast toast = Toast.makeText(App.instance, resId, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, yOffset);
            toast.show();
        }
    }

    public static void showToastWithContext(Context context, int resId) {
        if (toastEnabled) {
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
        }
    }
}
