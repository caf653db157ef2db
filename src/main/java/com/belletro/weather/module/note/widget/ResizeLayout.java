package com.belletro.weather.module.note.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The note editor's root: tells its listener when the window resizes it, as the soft keyboard
 * shows (SHRINK) or hides (GROW).
 */
public class ResizeLayout extends RelativeLayout {

    public static final int SHRINK = -2;
    public static final int GROW = -3;

    public interface ResizeListener {
        void onResize(int code);
    }

    private ResizeListener resizeListener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResizeListener(ResizeListener listener) {
        resizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (resizeListener != null && oldh != 0 && h != oldh) {
            resizeListener.onResize(h > oldh ? GROW : SHRINK);
        }
    }
}
