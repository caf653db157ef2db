/*
 * A FrameLayout built in code with no layout file: its one child is a text view that fills the
 * frame and centers the empty-follow message.
 */
package com.alvonix.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belletro.weathercal.R;

/** Shown over the follow list when the user follows nothing yet. */
public class EmptyFollowLayout extends FrameLayout {

    public EmptyFollowLayout(Context context) {
        // Goes through the two-argument constructor so the text is added either way.
        this(context, null);
    }

    public EmptyFollowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView text = new TextView(context);
        text.setText(R.string.empty_follow_text);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
