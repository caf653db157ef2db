package com.belletro.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch; setChecked(checked, animate) can set the state without the thumb animation.
 */
public class LeSwitch extends Switch {

    public LeSwitch(Context context) {
        super(context);
    }

    public LeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
        if (!animate) {
            jumpDrawablesToCurrentState();
        }
    }
}
