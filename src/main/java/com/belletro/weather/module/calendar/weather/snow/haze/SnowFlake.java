/*
 * Models one haze particle that drifts from left to right across a band of the screen or the
 * toolbar. The constructor picks a random opacity, size and start height and renders the haze
 * drawable to a bitmap. setType then sets the integer step, and init fixes the end point 420dp to
 * the right. Each frame updatePos moves x by a time-scaled step and derives y from a straight line
 * between start and end. The flake fades over the last fifth of the run and dies at endX.
 */
package com.belletro.weather.module.calendar.weather.snow.haze;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.belletro.weathercal.R;

public class SnowFlake {

    public int type;
    public float alpha;
    public float scale;
    private boolean reachBottom;
    public int speed;
    public int x;
    public int y;

    public int startX;
    public int startY;
    public int offsetX;
    public int offsetY;

    public int endX;
    public int endY;
    private boolean dead;
    private Bitmap flakeBitmap;

    /**
     * Overall opacity from the factory, multiplied in only when drawing.
     */
    private float alphaFactor = 1;

    private Context context;
    private boolean toolbar;

    public SnowFlake(Context context, boolean toolbar) {
        this.toolbar = toolbar;

        if (toolbar) {
            this.context = context;
            // alpha is 0.2 to 0.9 in steps of 0.1; scale is 0.9 to 1.2.
            alpha = (float) Math.floor(Math.random() * 8 + 2) / 10;
            scale = (float) Math.floor(Math.random() * 4 + 6) / 10 + 0.3f;
            int screenHeight = dipToPx(76);
            // Starts 10dp left of the edge so the flake drifts into view.
            startX = -dipToPx(10);
            // random × (1 − height) lies between 1 − height and 0, so startY falls between 1 and
            // the 76dp toolbar height in pixels.
            startY = screenHeight + (int) Math.floor(Math.random() * (0 - screenHeight + 1));
            offsetX = dipToPx(420);
            // The end point lies up to 50 px above or below the start height.
            offsetY = ((int) (Math.random() * 101)) - 50;
            Drawable dr = context.getResources().getDrawable(R.drawable.haze);
            int width = (int) (dr.getIntrinsicWidth() * scale);
            int height = (int) (dr.getIntrinsicHeight() * scale);
            dr.setBounds(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            dr.draw(canvas);
            flakeBitmap = bitmap;

            x = startX;
            y = startY;
        } else {
            initScreen(context);
        }
    }

    private void initScreen(Context context) {
        this.context = context;

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        alpha = (float) Math.floor(Math.random() * 8 + 2) / 10;
        scale = (float) Math.floor(Math.random() * 4 + 6) / 10 + 0.3f;
        int topHeight = dipToPx(522);
        int bottomHeight = dipToPx(306);//76+230
        startX = -dipToPx(10);
        // Start height is chosen between 306dp and 522dp.
        startY = bottomHeight + (int) (Math.random() * (topHeight - bottomHeight + 1));
        offsetX = dipToPx(420);
        // Vertical drift from 100 px up to 200 px down.
        offsetY = ((int) (Math.random() * 301)) - 100;
        Drawable dr = context.getResources().getDrawable(R.drawable.haze);
        int width = (int) (dr.getIntrinsicWidth() * scale);
        int height = (int) (dr.getIntrinsicHeight() * scale);


        dr.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        dr.draw(canvas);
        flakeBitmap = bitmap;

        x = startX;
        y = startY;
    }

    /**
     * Sets the base step for the type (2 gives 5, 3 gives 3, otherwise 8 on screen or 5 on the
     * toolbar) and calls init to adjust it; it must run before the first update.
     */
    public void setType(int type) {
        this.type = type;
        switch (type) {
            case 2:
                speed = 5;
                break;
            case 3:
                speed = 3;
                break;
            default:
                if (toolbar)
                    speed = 5;
                else speed = 8;
                break;
        }
        init();
    }

    /**
     * Spawn period in milliseconds: 200 for type 2, 100 for type 3, 250 otherwise.
     */
    public static int intervalFor(int type) {
        int period = 250;
        switch (type) {
            case 2:
                period = 200;
                break;
            case 3:
                period = 100;
                break;
            default:
                period = 250;
                break;
        }
        return period;
    }


    public int dipToPx(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getDisplayMetrics());
    }

    public DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    private void init() {
        // Fainter flakes move faster: alpha below 0.4 doubles the step, and alpha below 0.7
        // multiplies it by 1.5, truncated to int (5 becomes 7). Since 0.7f is slightly below the
        // double 0.7, alpha 0.7 also takes the 1.5 branch; 0.4f is slightly above 0.4, so it is
        // not doubled.
        if (alpha < 0.7) {
            if (alpha < 0.4) {
                speed *= 2;
                endX = offsetX;
                endY = startY + offsetY;
            } else {
                speed *= 1.5;
                endX = offsetX;
                endY = startY + offsetY;
            }
        } else {
            endX = offsetX;
            endY = startY + offsetY;
        }
        Log.d("Haze", "init() -->> alpha = " + alpha + " speed = " + speed + " startX = " + startX
                + " endX = " + endX + " endY = " + endY);
    }


    /**
     * deltaX = speed × deltaTime / 45, truncated; at 30 ms a step of 8 moves 5 px and a step of 3
     * moves 2 px.
     */
    public void updatePos(long deltaTime) {
        if (deltaTime <= 0 || dead) {
            return;
        }
        double deltaX = speed * deltaTime / 45.0;

        x += (int) deltaX;


        // Left of the edge the flake keeps its start height; after that y is linear in x, from
        // startY at x = 0 to endY at x = endX.
        if (x > 0) {
            y = startY + (int) ((double) (x * (endY - startY)) / endX);
        }


        // Fading starts at 80% of endX and death comes at endX, so the flake fades only over the
        // last fifth of its path.
        checkReachBottom();
        checkDead();
        if (reachBottom) {
            fade();
        }

        Log.d("Haze", "updatePos() -->> deltaTime = " + deltaTime + " deltaX = " + deltaX + " y = " + y
                + " x = " + x + " isReachBottom = " + reachBottom + " alpha = " + alpha
                + " isDead = " + dead);
    }

    public void draw(Canvas canvas) {
        if (dead || flakeBitmap == null) {
            return;
        }

        Paint paint = new Paint();
        paint.setAlpha((int) (255 * alpha * alphaFactor));
        canvas.drawBitmap(flakeBitmap, x, y, paint);
    }


    private void checkReachBottom() {
        // Uses the same truncated 80% mark as fade, so percent starts at zero or just above.
        if (x >= (int) (endX * 0.8f)) {
            reachBottom = true;
        }
    }

    private void checkDead() {
        if (x >= endX) {
            dead = true;
        }
    }


    /**
     * percent is how far x has moved through the last fifth of the path, and each frame removes
     * that fraction of the current alpha, so the fade compounds. E.g. with endX 1000 px, at x =
     * 900 percent is 0.5 and alpha halves that frame; at x = 1000 it would reach zero.
     */
    private void fade() {
        int dY = (int) (endX * 0.2f);
        float deltaY = (float) (x - (int) (endX * 0.8f));

        float percent = deltaY / dY;
        alpha -= percent * alpha;
    }

    public boolean isDead() {
        return dead;
    }


    public void setAlpha(float _alpha) {
        alphaFactor = _alpha;
    }

}
