// Stand-in for the LeUI LeBottomWidget, written from its callers: a bottom bar of a fixed number of tab slots, each
// an icon over a title, reporting clicks and long clicks by slot and key.
package com.letv.shared.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LeBottomWidget extends LinearLayout {
    public static final int MODE_ICON_TEXT = 2;

    public interface OnClickAndLongClickListener {
        void onClick(int position, String key);

        boolean onLongClick(int position, String key);
    }

    private final View topStrip;
    private final LinearLayout row;
    private OnClickAndLongClickListener listener;
    private int titleColor = 0xff000000;
    private int mode = MODE_ICON_TEXT;

    public LeBottomWidget(Context context) {
        this(context, null);
    }

    public LeBottomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topStrip = new View(context);
        addView(topStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnClickAndLongClickListener(OnClickAndLongClickListener listener) {
        this.listener = listener;
    }

    /** Empties the bar. */
    public void clear() {
        row.removeAllViews();
    }

    /** Makes count empty slots, to be filled by addTab. */
    public void setModeAndTabCount(int mode, int count) {
        this.mode = mode;
        row.removeAllViews();
        for (int i = 0; i < count; i++) {
            LinearLayout slot = new LinearLayout(getContext());
            row.addView(slot, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public int getTabCount() {
        return row.getChildCount();
    }

    /** Puts a tab in the slot, replacing what was there; iconRes2 (-1: none) is not shown. */
    public void addTab(final int position, final String key, int iconRes, int iconRes2, String title) {
        if (position < 0 || position >= row.getChildCount()) {
            return;
        }
        LinearLayout slot = (LinearLayout) row.getChildAt(position);
        slot.removeAllViews();
        slot.setOrientation(VERTICAL);
        slot.setGravity(Gravity.CENTER);
        int pad = Math.round(6 * getResources().getDisplayMetrics().density);
        slot.setPadding(0, pad, 0, pad);
        if (mode == MODE_ICON_TEXT && iconRes > 0) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(iconRes);
            slot.addView(icon);
        }
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setTextColor(titleColor);
        text.setGravity(Gravity.CENTER);
        slot.addView(text);
        slot.setTag(key);
        slot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position, key);
                }
            }
        });
        slot.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener != null && listener.onLongClick(position, key);
            }
        });
    }

    public void setEnable(int position, boolean enabled) {
        if (position < 0 || position >= row.getChildCount()) {
            return;
        }
        View slot = row.getChildAt(position);
        slot.setEnabled(enabled);
        slot.setAlpha(enabled ? 1f : 0.4f);
    }

    public void setTitleTextColor(int color) {
        titleColor = color;
        for (int i = 0; i < row.getChildCount(); i++) {
            ViewGroup slot = (ViewGroup) row.getChildAt(i);
            for (int j = 0; j < slot.getChildCount(); j++) {
                if (slot.getChildAt(j) instanceof TextView) {
                    ((TextView) slot.getChildAt(j)).setTextColor(color);
                }
            }
        }
    }

    public void setTopStripDrawable(Drawable drawable) {
        topStrip.setBackground(drawable);
    }

    public void setTopStripHeight(int height) {
        ViewGroup.LayoutParams lp = topStrip.getLayoutParams();
        lp.height = height;
        topStrip.setLayoutParams(lp);
    }
}
