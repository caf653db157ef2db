/*
 * Does nothing but inflate alarm_footer_layout into itself. All three constructors chain to the
 * last, so every way of creating it yields the same layout.
 */
package com.eldeno.clock.starclock.widget;

import com.eldeno.clock.starclock.R;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;


public class FooterView extends ConstraintLayout {

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.alarm_footer_layout, this, true);
    }
}
