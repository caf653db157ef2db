/*
 * Shows the alarm_empty_data layout inside a LinearLayout. Each constructor runs initView once; it
 * obtains the AlarmEmptyView styled attributes, recycles them without reading any, and then
 * inflates the layout as this view's children.
 */
package com.eldeno.clock.starclock.widget;

import com.eldeno.clock.starclock.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;


public class AlarmEmptyView extends LinearLayout {

    public AlarmEmptyView(Context context) {
        super(context);
        initView(null, 0);
    }

    public AlarmEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public AlarmEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AlarmEmptyView, defStyle, 0);
        a.recycle();
        LayoutInflater.from(getContext()).inflate(R.layout.alarm_empty_data, this, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing is left to the base class and the inflated children.
        super.onDraw(canvas);

    }
}
