package com.alvonix.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of a cell of the three-column media grids: the item decoration spaces only these cells,
 * by the position their binder puts in the tag.
 */
public class MediaLinearLayout extends LinearLayout {

    public MediaLinearLayout(Context context) {
        super(context);
    }

    public MediaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
