package com.belletro.weather.module.note.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scrolls to keep the editor's cursor in view only while auto scrolling is on, so a note that is
 * being read doesn't jump when its text changes.
 */
public class NoteScrollView extends ScrollView {

    private boolean needScrollAuto;

    public NoteScrollView(Context context) {
        super(context);
    }

    public NoteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedScrollAuto(boolean needScrollAuto) {
        this.needScrollAuto = needScrollAuto;
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        return needScrollAuto && super.requestChildRectangleOnScreen(child, rectangle, immediate);
    }
}
