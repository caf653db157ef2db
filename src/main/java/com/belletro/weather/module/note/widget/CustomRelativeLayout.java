/*
 * Passes only the bottom system-window inset on to RelativeLayout's own inset handling, so
 * children are laid out without top, left or right system insets while still getting the bottom
 * one.
 */
package com.belletro.weather.module.note.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // replaceSystemWindowInsets needs API 20; on older releases the insets are returned
        // untouched and super is skipped, so nothing is consumed or dispatched here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(
                    0, 0, 0, insets.getSystemWindowInsetBottom()));
        }
        return insets;
    }
}
