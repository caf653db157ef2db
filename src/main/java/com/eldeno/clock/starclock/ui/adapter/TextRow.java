package com.eldeno.clock.starclock.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One padded line of text in the clock's lists (ringtones, voices, star names); the picked line shows in
 * the accent colour. In a list that scrolls down it spans the width.
 */
public class TextRow extends RecyclerView.ViewHolder {
    public final TextView text;

    private TextRow(TextView text) {
        super(text);
        this.text = text;
    }

    public static TextRow create(ViewGroup parent, int paddingDp) {
        TextView text = new TextView(parent.getContext());
        RecyclerView.LayoutManager layout = parent instanceof RecyclerView ? ((RecyclerView) parent).getLayoutManager() : null;
        boolean vertical = layout == null || layout.canScrollVertically();
        text.setLayoutParams(new RecyclerView.LayoutParams(vertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp, parent.getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        return new TextRow(text);
    }

    public void bind(CharSequence value, boolean picked) {
        text.setText(value);
        text.setTextColor(picked ? Color.parseColor("#3F6AD8") : Color.parseColor("#333333"));
    }
}
