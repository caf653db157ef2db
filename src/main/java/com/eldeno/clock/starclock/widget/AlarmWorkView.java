/*
 * Renders a work-alarm row from alarm_work_layout, with a title and a marquee text line. Only the
 * container responds to clicks, and the text line is hidden when it is given no text.
 */
package com.eldeno.clock.starclock.widget;

import com.eldeno.clock.starclock.R;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;


public class AlarmWorkView extends ConstraintLayout {
    private TextView titleView;
    private View containerView;
    private MarqueeTextView dayView;

    public AlarmWorkView(Context context) {
        this(context, null);
    }

    public AlarmWorkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmWorkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.alarm_work_layout, this, true);
        titleView = (TextView) findViewById(R.id.work_alarm_title);
        dayView = (MarqueeTextView) findViewById(R.id.work_alarm_day);
        containerView = findViewById(R.id.work_alarm_container);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Only the container gets the listener, so the View it receives is that container, not
        // this view.
        containerView.setOnClickListener(l);
    }

    public void setTime(String time) {
        // The value goes into the work_alarm_day line. Empty or null hides that line and leaves
        // any earlier text in place.
        if (TextUtils.isEmpty(time)) {
            dayView.setVisibility(View.GONE);
        } else {
            dayView.setVisibility(View.VISIBLE);
            dayView.setText(time);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

}
