/*
 * Folds its text to four lines ending in an ellipsis, and each click toggles between that and
 * showing every line. The constructor makes the view its own click listener and applies the folded
 * state, so the text is folded before any tap.
 */
package com.alvonix.calendar.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/** A text shown in a few lines; a tap shows all of it, another tap folds it again. */
public class ExpandableTextView extends AppCompatTextView implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 4;
    /**
     * Starts false, so a new view is folded.
     */
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        applyState();
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        applyState();
    }

    private void applyState() {
        // Integer.MAX_VALUE lifts the line limit, and the ellipsis is cleared as well so the
        // expanded text is not cut.
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        setEllipsize(expanded ? null : TextUtils.TruncateAt.END);
    }
}
