// Stand-in for the LeUI BorderedRoundedCornersImageView, written from its callers: an ImageView that clips
// its picture to rounded corners and draws a thin border.
package com.letv.shared.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderedRoundedCornersImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF rect = new RectF();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public BorderedRoundedCornersImageView(Context context) {
        this(context, null);
    }

    public BorderedRoundedCornersImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderedRoundedCornersImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 6 * density;
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(Math.max(1, density / 2));
        border.setColor(0x1f000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        canvas.drawRoundRect(rect, radius, radius, border);
    }
}
