/*
 * Sets the status bar's colour, see-through level and icon tint, and the navigation bar colour,
 * through the Window and the decor view's system UI flags. The colour calls need API 21 and the
 * icon tint needs API 23. On older versions the methods that change the window do nothing.
 * setStatusBarColor picks the icon tint from the colour it shows, and setLightStatusBar sets the
 * tint directly, so whichever is called later decides the tint.
 */
package com.belletro.weather.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and height.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Activity activity) {
        // Reads the framework's own dimen by name. Returns 0 when the platform has no such dimen.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColor(activity, color, 0);
    }

    /**
     * Colours the status bar; alpha 0..255 darkens the colour by that much black. A light colour
     * gets dark status bar icons.
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor only works when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // FLAG_TRANSLUCENT_STATUS is cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Example: 0xFF2080C0 with alpha 128 keeps about 0.498 of each channel, which gives red
        // 15, green 63 and blue 95, still fully opaque.
        int shown = blend(color, alpha);
        window.setStatusBarColor(shown);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // The other system UI flags on the decor view are kept; only the light-status-bar bit
            // is set or cleared.
            int flags = decor.getSystemUiVisibility();
            if (isLight(shown)) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    public static void setColor(Activity activity, int color, int alpha) {
        setStatusBarColor(activity, color, alpha);
    }

    /**
     * Lays the content under the status bar, which shows it through with the given alpha: 255 is
     * fully transparent, 0 fully black.
     */
    public static void setStatusBarAlpha(Activity activity, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN lets the content draw under the status bar. LAYOUT_STABLE keeps the
        // insets the content sees from changing when the bars show or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The alpha is first limited to 0..255 and then inverted to get black's alpha. 255 gives a
        // fully clear bar, and 200 gives black at alpha 55.
        window.setStatusBarColor(Color.argb(255 - Math.max(0, Math.min(255, alpha)), 0, 0, 0));
    }

    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color, 0);
    }

    /** Dark status bar icons when light is true, light icons otherwise. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Lays the content under the status bar, which takes the given (usually transparent) colour. */
    public static void setTranslucentColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // This method does not clear FLAG_TRANSLUCENT_STATUS and does not change the icon tint.
        window.setStatusBarColor(color);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    /**
     * An alpha of 0 or less returns the colour unchanged. An alpha above 255 counts as 255, which
     * turns every channel black but keeps the colour's own alpha.
     */
    private static int blend(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        float keep = 1 - Math.min(255, alpha) / 255f;
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
    }

    private static boolean isLight(int color) {
        // Weighted brightness on a 0..255 scale. A fully transparent colour never counts as light.
        // Example: white scores 255 and gets dark icons. 0xFF2395EE scores about 0.299*35 +
        // 0.587*149 + 0.114*238 ≈ 125, so it keeps light icons.
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return Color.alpha(color) > 0 && luminance > 186;
    }
}
