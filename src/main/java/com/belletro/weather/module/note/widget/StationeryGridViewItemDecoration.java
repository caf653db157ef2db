/*
 * Adds spacing around the items of a stationery list, using either two columns or, in grid mode, a
 * full-width first item followed by rows of three. Offsets are chosen from each child's adapter
 * position alone.
 */
package com.belletro.weather.module.note.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class StationeryGridViewItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private boolean gridMode;
    private int availableWidth;

    public StationeryGridViewItemDecoration(int spacing) {
        this.spacing = spacing;
        gridMode = false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    	
        // Positions 1 to 3 form the first row under item 0 and get double top spacing. position %
        // 3 picks the column: 1 is left, 2 is middle and 0 is right.
        if(gridMode){
            if(parent.getChildPosition(view) == 1 || parent.getChildPosition(view) == 2 || parent.getChildPosition(view) == 3){
                outRect.top = 2*spacing;
            }

            int position = parent.getChildPosition(view);
            if (position == 0) {
                outRect.left = 0;
                outRect.right = 0;
            } else {
                switch (position % 3) {
                    case 0:
                        outRect.left = availableWidth - 2*spacing;
                        outRect.right = 2*spacing;
                        break;
                    case 1:
                        outRect.left = 2*spacing;
                        outRect.right = availableWidth - 2*spacing;
                        break;
                    case 2:
                        outRect.left = availableWidth/2;
                        outRect.right = availableWidth/2;
                        break;
                    default:break;
                }
            }
        }else {
            // Positions 0 and 1 get top spacing. Odd positions get half the spacing on the left
            // and even positions get it on the right, so a spacing of 20 leaves a 20 px gap
            // between the columns.
            if(parent.getChildPosition(view) == 0 || parent.getChildPosition(view) == 1){
                outRect.top = spacing;
            }
            if(parent.getChildPosition(view) % 2 != 0){
                outRect.left = spacing/2;
            }else {
                outRect.right = spacing/2;                 
            }
        }
    }
}
