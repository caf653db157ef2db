/*
 * Fades ViewPager pages by their distance from a shifted centre. The given offset is subtracted
 * from the pager position. A page at the centre is fully opaque, and alpha falls linearly to 0.3
 * one page away. Pages farther than one page stay at 0.3.
 */
package com.alvonix.calendar.module.personal;

import android.support.v4.view.ViewPager;
import android.view.View;

public class AlphaTransform implements ViewPager.PageTransformer {

    /**
     * midAlpha is not read by transformPage.
     */
    private static final float minAlpha = 0.3f, midAlpha = 0.5f;
    private float offset;

    public AlphaTransform(float offset) {
        this.offset = offset - 0.0005f;
    }

    @Override
    public void transformPage(View page, float position) {
        float realPosition = position - offset;
        if (realPosition < -1 || realPosition > 1) {
            page.setAlpha(minAlpha);
        } else if (realPosition == 0) {
            page.setAlpha(1f);
        } else if (realPosition < 0) { // [-1, 0)
            // For example, realPosition -0.5 gives 0.3 + 0.5 × 0.7 = 0.65, and the (0, 1] branch
            // mirrors this.
            page.setAlpha(minAlpha + (realPosition + 1) * (1 - minAlpha));
        } else { // (0, 1]
            page.setAlpha(minAlpha + (1- realPosition) * (1 - minAlpha));
        }
    }

}
