// Stand-in for the NewsFlow news feed SDK (a content service, not rebuilt), written from its callers: fills its
// container with a plain panel saying that no news is available; colors and feed type are kept as given.
package com.android.newsflow.home;

import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NewsFlow {
    private final TextView panel;
    private final SparseArray<int[]> colors = new SparseArray<>();
    private int type;
    private boolean resumed;

    private NewsFlow(NewsFlowBuilder builder) {
        panel = new TextView(builder.context);
        panel.setGravity(Gravity.CENTER);
        panel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        panel.setText("No news available");
        builder.container.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Forgets what the feed kept between screens; this stand-in keeps nothing. */
    public static void clearEnvironment() {
    }

    /** Slot 1 is the background color, slot 2 the text color; the other slots are kept. */
    public void updateViewColor(int slot, int[] values) {
        colors.put(slot, values);
        if (values != null && values.length > 0) {
            if (slot == 1) {
                panel.setBackgroundColor(values[0]);
            } else if (slot == 2) {
                panel.setTextColor(values[0]);
            }
        }
    }

    public void updateNewsFlowType(int type) {
        this.type = type;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDetach() {
        ViewGroup parent = (ViewGroup) panel.getParent();
        if (parent != null) {
            parent.removeView(panel);
        }
    }

    /** The feed has no inner pages to go back from. */
    public boolean handleBackPressed() {
        return false;
    }

    public static class NewsFlowBuilder {
        final Context context;
        final ViewGroup container;
        boolean updateStatusBar = true;

        public NewsFlowBuilder(Context context, ViewGroup container) {
            this.context = context;
            this.container = container;
        }

        public NewsFlowBuilder setUpdateStatusBar(boolean update) {
            updateStatusBar = update;
            return this;
        }

        public NewsFlow build() {
            return new NewsFlow(this);
        }
    }
}
