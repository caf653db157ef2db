package com.belletro.weather.module.calendar.weather.snow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * One snowflake: a soft white dot that falls from above the top edge, sways sideways and melts
 * (fades out) over the last fifth of its fall.
 */
public class SnowFlake {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float alpha;
    private final float startX;
    private final float swayWidth;
    private final float swayPhase;
    private final float endY;
    private float x;
    private float y;
    private float pxPerMs;
    private float fade = 1f;
    private float alphaFactor = 1f;
    private boolean melted;

    public SnowFlake(Context context, boolean randomSize) {
        float density = context.getResources().getDisplayMetrics().density;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Fixed-size flakes are 3 dp; random ones 1.5 to 4.5 dp, the small ones fainter.
        float size = randomSize ? 1.5f + (float) (Math.random() * 3) : 3f;
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
        alpha = randomSize ? 0.4f + 0.6f * size / 4.5f : 0.5f + (float) (Math.random() * 0.5);
        startX = (float) (Math.random() * screenWidth);
        swayWidth = (float) (10 + Math.random() * 20) * density;
        swayPhase = (float) (Math.random() * Math.PI * 2);
        x = startX;
        y = -radius;
        // Flakes land somewhere in the lower half of the screen.
        endY = screenHeight * (0.5f + (float) (Math.random() * 0.5));
        paint.setColor(Color.WHITE);
        setSpeed(1);
    }

    /**
     * Milliseconds between two new flakes for a speed: faster snow is also denser.
     */
    public static int periodForSpeed(int speed) {
        switch (speed) {
            case 2:
                return 100;
            case 3:
                return 60;
            default:
                return 150;
        }
    }

    /**
     * Speed 1 falls about 60 px a second, 2 and 3 twice and three times that; bigger flakes fall
     * a little faster.
     */
    public void setSpeed(int speed) {
        pxPerMs = Math.max(1, speed) * (0.04f + radius * 0.004f);
    }

    public void updatePos(long deltaTime) {
        if (melted || deltaTime <= 0) {
            return;
        }
        y += pxPerMs * deltaTime;
        x = startX + swayWidth * (float) Math.sin(swayPhase + y / 150f);
        float meltStart = endY * 0.8f;
        if (y >= endY) {
            melted = true;
        } else if (y > meltStart) {
            fade = 1f - (y - meltStart) / (endY - meltStart);
        }
    }

    public void draw(Canvas canvas) {
        if (melted) {
            return;
        }
        paint.setAlpha((int) (255 * alpha * fade * alphaFactor));
        canvas.drawCircle(x, y, radius, paint);
    }

    public boolean isMelted() {
        return melted;
    }

    /**
     * The factory-wide alpha, applied on top of the flake's own.
     */
    public void setAlpha(float alpha) {
        alphaFactor = alpha;
    }
}
