/*
 * Models one falling raindrop for either a full-screen or a toolbar-sized rain layer. The
 * constructor picks a random opacity, size and start column and renders the drop drawable into a
 * private bitmap. setType must be called next: it sets the speed and runs init, which turns that
 * speed into pixels per frame and fixes the landing point, the fade start and, for brighter drops,
 * a splash. Each frame the owner calls updatePos to move and fade the drop along a slanted line,
 * then draw to paint it. Only drops with alpha 0.8 or more report a splash, which is posted to the
 * main thread through SplashListener.
 */
package com.belletro.weather.module.calendar.weather.anim.rain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.belletro.weather.util.DisplayUtil;
import com.belletro.weathercal.R;

public class Rain {

    public int type;
    public float alpha;
    public float scale;
    /**
     * Set once y passes reachY; from then on every update lowers alpha by alphaDelta.
     */
    private boolean reachBottom;
    public float speed;
    public int x;
    public int y;

    public int startX;
    public int startY;
    public int offsetX;
    public int offsetY;

    public int endX;
    public int endY;
    /**
     * Depth at which fading starts: part-way down for faint drops, the landing depth endY for
     * splashing drops.
     */
    private int reachY;
    private boolean dead;
    private Bitmap dropBitmap;

    /**
     * Overall opacity from the factory, applied only when drawing, so the drop's own alpha keeps
     * fading on its own.
     */
    private float alphaFactor = 1;
    private float alphaDelta;

    private Context context;
    private boolean toolbar;
    /**
     * Depth at which the pending splash fires; init caps it at endY.
     */
    private int waterCheckY;
    /**
     * True from init until the splash has fired once; faint drops never set it.
     */
    private boolean splashPending;
    public interface SplashListenerProvider{
        SplashListener getSplashListener();
    }
    /**
     * Receives the splash point and sizing on the main thread.
     */
    public interface SplashListener {
        void onSplash(int x, int y, float alpha, float scale);
    }


    public Rain(Context context, boolean toolbar) {

        this.toolbar = toolbar;

        if (toolbar) {
            this.context = context;
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int bottomHeight = DisplayUtil.dip2px(76f);
            // Gives 0.6, 0.7, 0.8, 0.9 or 1.0; the fainter drops (0.6 and 0.7) reuse their alpha
            // as scale, and the brighter ones get a scale from 0.7 to 1.0.
            alpha = (float) Math.floor(Math.random() * 5 + 6) / 10;
            if (alpha < .8f) {
                scale = alpha;
            } else {
                scale = (float) Math.floor(Math.random() * 4 + 7) / 10;
            }
            Drawable dr = context.getResources().getDrawable(R.drawable.rain_toolbar);
            // Bitmap size is the intrinsic size scaled and enlarged by a tenth, truncated; e.g. a
            // 10×40 drawable at scale 0.7 gives 7×30.
            int width = (int) (dr.getIntrinsicWidth() * scale * 1.1f);
            int height = (int) (dr.getIntrinsicHeight() * scale * 1.1f);
            dr.setBounds(0, 0, width, height);
            int pad = dipToPx(5f);
            // Keeps the start column at least 5dp from the left edge and within about 5dp of the
            // right edge.
            startX = pad + (int) (Math.random() * (screenWidth - dipToPx(10f)));
            // A drop starting beyond 80% of its own bitmap width is moved left by a fifth of that
            // width.
            if (startX >= width * 0.8f)
                startX -= width * 0.2f;
            // Starts the drop fully above the top edge so it slides into view.
            startY = -height;
            // Fall distance: half of the 76dp bottom height plus up to 30dp.
            offsetY = (int) (bottomHeight * 0.5f) + (int) (Math.random() * (dipToPx(30f)));
            // Horizontal drift over the fall, using the same slope as updatePos, so the path is
            // one straight slanted line ending at startX - offsetX.
            offsetX = (int) (offsetY * Math.tan(0.2984513020910304));
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            dr.draw(canvas);
            dropBitmap = bitmap;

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

        alpha = (float) Math.floor(Math.random() * 5 + 6) / 10;
        if (alpha < .8f) {
            scale = alpha;
        } else {
            scale = (float) Math.floor(Math.random() * 4 + 7) / 10;
        }
        Drawable dr = context.getResources().getDrawable(R.drawable.rain);
        int width = (int) (dr.getIntrinsicWidth() * scale * 1.1f);
        int height = (int) (dr.getIntrinsicHeight() * scale * 1.1f);
        dr.setBounds(0, 0, width, height);
        int pad = dipToPx(5f);
        startX = pad + (int) (Math.random() * (screenWidth - dipToPx(10f)));
        startY = -height;
        // Fall distance in raw pixels, 1300 to 2000 inclusive, not tied to the screen height.
        offsetY = 1300 + (int) Math.floor(Math.random() * 701);
        offsetX = (int) (offsetY * Math.tan(0.143116998663535));
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        dr.draw(canvas);
        dropBitmap = bitmap;

        x = startX;
        y = startY;
    }


    /**
     * Sets the base speed for the type (2 gives 1, 3 gives 0.5, anything else 1.6), then calls
     * init, which overwrites speed with a per-frame pixel step.
     */
    public void setType(int type) {
        this.type = type;
        switch (type) {
            case 2:
                speed = 1f;
                break;
            case 3:
                speed = 0.5f;
                break;
            default:
                speed = 1.6f;
                break;
        }

        init();
    }

    /**
     * Spawn period in milliseconds: 100 for type 2, 50 for type 3, 200 otherwise.
     */
    public static int intervalFor(int type) {
        int period = 200;
        switch (type) {
            case 2:
                period = 100;
                break;
            case 3:
                period = 50;
                break;
            default:
                period = 200;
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

    /**
     * Converts the base speed into pixels per 30 ms frame, so the fall takes about base speed ×
     * 1000 ms (× 200 ms on the toolbar). E.g. a faint full-screen type 1 drop: speed 1.8 and endY
     * 1500 give 1500 × 30 / 1800 = 25 px per frame, about 60 frames.
     */
    private void init() {
        // Fainter drops fade out before landing and never splash.
        if (alpha < 0.8) {
            speed += .2f;
            endX = startX - offsetX;
            endY = offsetY;
            splashPending = false;
            if (toolbar) {
                speed = (endY * 30) / (200.0f * speed);
                // Fading starts after about 6.7 frames of travel.
                reachY = (int) (200 / 30.0f * speed);
                // Per-frame loss that empties the starting alpha in about 80 ms of frames.
                alphaDelta = (alpha * 30) / (320.0f - 240);
            } else {
                speed = (endY * 30) / (1000.0f * speed);
                // Fading starts after about 33 frames of travel, e.g. at 833 px for 25 px per
                // frame.
                reachY = (int) (1000 / 30.0f * speed);
                // Per-frame loss that empties alpha in about 400 ms; e.g. alpha 0.6 loses 0.045
                // per frame.
                alphaDelta = (alpha * 30) / (1400.0f - 1000);
            }
        } else {
            // Brighter drops fall the whole way, fade quickly at the bottom and trigger one
            // splash.
            endX = startX - offsetX;
            endY = offsetY;
            int screenY1 = 0, screenY2 = 0;
            if (toolbar) {
                screenY1 = 203;
                screenY2 = 168;
            } else {
                screenY1 = 1700;
                screenY2 = 1500;
            }
            // Longer falls give bigger splashes: 1, 0.7 or 0.5.
            if (endY > screenY1) {
                splashScale = 1;
                splashScaleValue = 1;
            }
            else if (endY > screenY2) {
                splashScale = 0.7f;
                splashScaleValue = 0.7f;
            }
            else {
                splashScale = 0.5f;
                splashScaleValue = 0.5f;
            }
            // Same conversion as for faint drops, but without their extra 0.2.
            if (toolbar)
                speed = (endY * 30) / (200.0f * speed);
            else {
                speed = (endY * 30) / (1000.0f * speed);
            }
            splashX = endX;
            // The splash point is the landing point moved down by 60dp, or by 1dp on the toolbar.
            splashY = endY + (toolbar ? dipToPx(1f) : dipToPx(60f));
            if (toolbar) {
                // This factor times speed puts the splash check about 8.9 (toolbar) or 44.4 frames
                // of travel past y = 0, capped at endY so it is always reached.
                waterCheckY = (int) (8.888889f * speed);
            } else {
                waterCheckY = (int) (44.444447f * speed);
            }
            waterCheckY = Math.min(waterCheckY, endY);
            splashPending = true;
            // Fading only starts once the drop reaches its landing depth.
            reachY = endY;
            // Empties alpha in about 10 ms (toolbar) or 50 ms, so the drop vanishes within a frame
            // or two of landing; e.g. alpha 0.9 loses 0.54 per frame on the full screen.
            if (toolbar)
                alphaDelta = (alpha * 30) / (30.0f - 20);
            else {
                alphaDelta = (alpha * 30) / (150.0f - 100);
            }
        }

        Log.d("Rain", "init() -->> alpha = " + alpha + " speed = " + speed + " startX = " + startX + " endX = " + endX + " endY = " + endY + " speed = " + speed + " alphaY = " + reachY + " alphaDelta = " + alphaDelta + " waterCheckY = " + waterCheckY);
        if (splashPending)
            Log.d("abcd", "init() -->> alpha = " + alpha + " speed = " + speed + " startX = " + startX + " endX = " + endX + " endY = " + endY + " speed = " + speed + " alphaY = " + reachY + " alphaDelta = " + alphaDelta + " waterCheckY = " + waterCheckY);
    }


    /**
     * deltaTime only gates the update; each call moves the drop by the fixed per-frame step from
     * init.
     */
    public void updatePos(long deltaTime) {
        if (deltaTime <= 0 || dead) {
            return;
        }
        double deltaY = speed;

        // Movement stops at or past endY; the last step may overshoot it.
        if (y < endY) {
            y += (int) deltaY;
        }

        // Above the top edge the drop keeps its start column; below it, x follows the slope from
        // startX.
        if (y > 0) {//Within range
            if (toolbar)
                x = startX - (int) (y * Math.tan(0.2984513020910304));
            else {
                x = startX - (int) (y * Math.tan(0.143116998663535));
            }
        }

        checkReachBottom();
        checkDead();
        checkWaterSplash ();
        if (reachBottom) {
            fade();
        }
        Log.d("Rain", "updatePos() -->> deltaTime = " + deltaTime + " deltaY = " + deltaY + " y = " + y + " x = " + x + " isReachBottom = " + reachBottom + " alpha = " + alpha + " isDead = " + dead);
    }

    /**
     * Opacity is the fading alpha times the factory multiplier; the bitmap's top-left corner goes
     * at (x, y).
     */
    public void draw(Canvas canvas) {
        if (dead || dropBitmap == null) {
            return;
        }

        Paint paint = new Paint();
        paint.setAlpha((int) (255 * alpha * alphaFactor));
        paint.setAntiAlias(true);
        canvas.drawBitmap(dropBitmap, x, y, paint);
    }

    private void checkReachBottom() {
        if (y >= reachY && !reachBottom) {
            reachBottom = true;
        }
    }

    /**
     * Toolbar drops die as soon as they reach endY; full-screen drops must also have faded to
     * about zero.
     */
    private void checkDead() {
        if (toolbar) {
            if (y >= endY && !dead) {
                dead = true;
            }
        } else {
            if (y >= endY && alpha <= 0.001f && !dead) {
                dead = true;
            }
        }
    }


    private void fade() {
        alpha = Math.max(0f, alpha - alphaDelta);
    }

    public boolean isDead() {
        return dead;
    }


    public void setAlpha(float _alpha) {
        alphaFactor = _alpha;
    }

    /**
     * Set per drop by the factory; when it is null, splashes are skipped.
     */
    SplashListener splashListener;
    private int splashX, splashY;
    /**
     * Both scale fields hold the same value chosen in init and are passed as the third and fourth
     * listener arguments.
     */
    private float splashScale;
    private float splashScaleValue;

    /**
     * Fires at most once per drop, on the first update where y reaches waterCheckY.
     */
    private void checkWaterSplash () {
        if(!splashPending)
            return;
        if(y<waterCheckY)
            return;
        triggerSplash();
        splashPending = false;
    }

    public void setSplashListener(SplashListener splashListener) {
        this.splashListener = splashListener;
    }

    private void triggerSplash() {
        if (splashListener == null) {
            return;
        }
        // updatePos runs on the drawing thread, so the callback is posted to the main looper; it
        // reports the landing point set in init, not the drop's current position.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                splashListener.onSplash(splashX, splashY, splashScaleValue, splashScale);
            }
        });
    }
}
