/*
 * Tells a GridLayoutManager how many columns each adapter position takes. Item rows share the grid
 * by their section's span count, while every other view type and any position whose section can't
 * be found takes the whole row.
 */
package com.belletro.weather.widget.section;

import android.support.v7.widget.GridLayoutManager;

public class SectionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private SectionedRecyclerViewAdapter adapter;
    private int spanCount;

    public SectionSpanSizeLookup(SectionedRecyclerViewAdapter adapter, int spanCount) {

        this.adapter = adapter;
        this.spanCount = spanCount;

    }

    @Override
    public int getSpanSize(int position) {

        int size;
        Section section;
        // Any exception while finding the section falls back to the full width.
        try {
            section = adapter.getSectionForPosition(position);
        } catch (Exception e) {
            return spanCount;
        }
        // view type 2 is a section item; other rows span the full width
        switch (adapter.getSectionItemViewType(position)) {
            case 2:
                if (section.getSpanCount() == 0) {
                    size = spanCount;
                } else {
                    // Integer division: with 6 grid spans, a section span count of 3 gives each
                    // item 2 spans, three per row, while 4 gives each item 1 span, six per row.
                    size = spanCount / section.getSpanCount();
                }
                break;
            default:
                size = spanCount;
                break;
        }
        return size;
    }
}
