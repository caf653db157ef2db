/*
 * Reads the SettingView styleable attributes once into four package-visible fields, falling back
 * to built-in defaults, so SettingView can hand them to its row decoration.
 */
package com.belletro.weather.widget.row;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.belletro.weathercal.R;
import com.belletro.weather.util.DisplayUtil;

public class SettingAttrs {

    int dividerColor;
    int dividerSize;
    int pressedColor;
    int dividerPadding;

    SettingAttrs(Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.SettingView);

        // Indices 0 to 3 follow the attribute order in R.styleable.SettingView, and ORing with
        // 0xFF000000 makes the default color fully opaque.
        dividerColor = ta.getColor(0, 0xFF000000 | 11711154);

        dividerSize = ta.getDimensionPixelSize(1, DisplayUtil.dipToPx(6.0F));

        pressedColor = ta.getColor(2, 0xFF000000 | 14277081);

        dividerPadding = ta.getDimensionPixelSize(3, 2);

        // Every read above must come before recycle, because the TypedArray can't be used once it
        // is returned to the pool.
        ta.recycle();
    }
}
