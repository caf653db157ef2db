// Stand-in for the LeUI BlurRelativeLayout, written from its callers: a RelativeLayout over a frosted (translucent
// white) backdrop whose strength follows the blur radius.
package com.letv.shared.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BlurRelativeLayout extends RelativeLayout {
    private int blurRadius;

    public BlurRelativeLayout(Context context) {
        this(context, null);
    }

    public BlurRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setBlurRadius(int radius) {
        blurRadius = Math.max(0, radius);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurRadius > 0) {
            int alpha = Math.min(0xcc, 0x40 + blurRadius * 4);
            canvas.drawColor(alpha << 24 | 0xffffff);
        }
    }
}
