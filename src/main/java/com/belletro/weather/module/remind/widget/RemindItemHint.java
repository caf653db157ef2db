/*
 * Builds a centred two-line header in code: a 22 sp title above a 13 sp secondary text, on the
 * card background with 16 dp padding on every side. Callers fill both lines through the two
 * setters; nothing else changes after construction.
 */
package com.belletro.weather.module.remind.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belletro.weathercal.R;

/**
 * Head of the anniversary and countdown details: a large title (the event's name, or the days
 * left) over a small text (the kind of event, or its date).
 */
public class RemindItemHint extends LinearLayout {

    private final TextView titleView;
    private final TextView textView;

    public RemindItemHint(Context context) {
        this(context, null);
    }

    public RemindItemHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(getResources().getColor(R.color.remind_card_bg));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        titleView.setTextColor(getResources().getColor(R.color.remind_text_primary));
        addView(titleView);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(getResources().getColor(R.color.remind_text_secondary));
        addView(textView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Takes a CharSequence rather than a String, so styled text passed in keeps its spans in the
     * TextView.
     */
    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
