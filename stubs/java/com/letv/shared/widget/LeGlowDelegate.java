// Stand-in for the LeUI LeGlowDelegate, written from its callers: draws a rounded highlight over a view while it
// is pressed, growing to a scale and fading in to an alpha.
package com.letv.shared.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class LeGlowDelegate {
    /** The highlight's final scale of the view's size while pressed. */
    public float backRoundRectPressScaleEnd = 1.0f;
    /** The highlight's final alpha (0..255) while pressed. */
    public int backRoundRectPressAlphaEnd = 0x1a;

    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean animationEnabled = true;
    private int color = Color.BLACK;
    /** 0 = released, 1 = fully pressed. */
    private float progress;
    private boolean pressed;
    private ValueAnimator animator;

    public LeGlowDelegate(View view) {
        this.view = view;
    }

    public void init() {
        progress = pressed ? 1f : 0f;
        view.invalidate();
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void setBackRoundRectColor(int color) {
        this.color = color;
    }

    public void setBackRoundRectScaleMultiple(float scale) {
        backRoundRectPressScaleEnd = scale;
    }

    public void setBackRoundRectScaleAlpha(int alpha) {
        backRoundRectPressAlphaEnd = alpha;
    }

    public void setPressed(boolean pressed) {
        if (this.pressed == pressed) {
            return;
        }
        this.pressed = pressed;
        if (animator != null) {
            animator.cancel();
        }
        float target = pressed ? 1f : 0f;
        if (!animationEnabled) {
            progress = target;
            view.invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                view.invalidate();
            }
        });
        animator.start();
    }

    public void draw(Canvas canvas) {
        if (progress <= 0f) {
            return;
        }
        float scale = 1f + (backRoundRectPressScaleEnd - 1f) * progress;
        float w = view.getWidth() * scale;
        float h = view.getHeight() * scale;
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        rect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        paint.setColor(color);
        paint.setAlpha(Math.round(backRoundRectPressAlphaEnd * progress));
        float r = Math.min(w, h) / 8f;
        canvas.drawRoundRect(rect, r, r, paint);
    }
}
