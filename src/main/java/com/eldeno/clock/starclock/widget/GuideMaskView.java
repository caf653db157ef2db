/*
 * Overlays a three-step guide on the current activity. On construction it adds itself full-screen
 * to the activity's content view. Each draw darkens the screen and cuts a clear circle at a spot
 * derived from the two views given to setTargetViews, with a tip image beside the circle and the
 * tips_i_know image near the bottom. Each tap advances the step; the third tap removes the overlay
 * and stores first_start_app as false. The Context must be an Activity, and setTargetViews must
 * run after both views are laid out, because it copies their positions and sizes once.
 */
package com.eldeno.clock.starclock.widget;

import com.eldeno.clock.starclock.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.eldeno.clock.starclock.utils.DensityUtil;
import com.belletro.weather.util.Prefs;

import java.lang.reflect.Field;

public class GuideMaskView extends RelativeLayout implements View.OnClickListener{

    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private PorterDuffXfermode clearMode;

    /**
     * Both values are 100, so every circle has a radius of 50 raw pixels, not dp.
     */
    private final int maxCircleRadius = 100;
    private final int minCircleRadius = 100;

    private final int listenIconWidth = DensityUtil.dp(188);
    private final int listenIconHeight = DensityUtil.dp(132);
    private final int ringIconWidth = DensityUtil.dp(142);
    private final int ringIconHeight = DensityUtil.dp(102);
    private final int blankIconWidth = DensityUtil.dp(232);
    private final int blankIconHeight = DensityUtil.dp(82);
    private final int okButtonWidth = DensityUtil.dp(140);
    private final int okButtonHeight = DensityUtil.dp(52);

    private int []targetLocation = new int[2];
    private int targetWidth, targetHeight;
    private int [] anchorLocation = new int[2];
    private int anchorWidth, anchorHeight;

    /**
     * 0, 1 and 2 choose the highlight that drawMask draws; onClick removes the view when the step
     * reaches 3.
     */
    private int step = 0;
    private ViewGroup contentView;

    public GuideMaskView(Context context) {
        this(context, null, -1);
    }

    public GuideMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mWidth = displayMetrics.widthPixels;
        mHeight = displayMetrics.heightPixels;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        contentView = (ViewGroup) ((Activity)getContext()).findViewById(android.R.id.content);
        setLayoutParams(new FrameLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels));
        contentView.addView(this);
        setOnClickListener(this);
    }

    public void setTargetViews(View targetView, View anchorView) {
        targetView.getLocationInWindow(targetLocation);
        targetWidth = targetView.getWidth();
        targetHeight = targetView.getHeight();
        anchorView.getLocationInWindow(anchorLocation);
        anchorWidth = anchorView.getWidth();
        anchorHeight = anchorView.getHeight();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The mask is drawn before any children, so they appear on top of it.
        drawMask(canvas);
        super.dispatchDraw(canvas);
    }

    private void drawMask(Canvas canvas) {
        // The offscreen layer keeps the CLEAR mode inside the mask, so the cleared circle becomes
        // a transparent hole when restoreToCount composites the layer back.
        int saveCount = canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.ALL_SAVE_FLAG);
        mPaint.setColor(getResources().getColor(R.color.black_50));
        mPaint.setXfermode(null);
        canvas.drawRect(0 + 0, 0 + 0, mWidth + 0, mHeight + 0, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        // From here on, drawing with mPaint erases; the drawables below use their own paints and
        // draw normally.
        mPaint.setXfermode(clearMode);
        // 高亮区域
        if (step == 0) {
            int radius = Math.max(maxCircleRadius, minCircleRadius);
            int offsetY = getStatusBarHeight();
            // Centred horizontally on the target and half its height above its top edge. For
            // example, a target at (300, 800) of size 80×60 gives a centre of (340, 770) with
            // radius 50.
            canvas.drawCircle(targetLocation[0] + targetWidth/2, targetLocation[1] - targetHeight/2,
                    radius / 2, mPaint);

            Drawable drawable = getResources().getDrawable(R.drawable.tips_hearset_listen);
            drawable.setBounds(targetLocation[0] - targetWidth, targetLocation[1] + targetHeight/2, targetLocation[0] - targetWidth + listenIconWidth, targetLocation[1] + targetHeight/2 + listenIconHeight);
            drawable.draw(canvas);
        } else if (step == 1) {
            int radius = Math.max(maxCircleRadius, minCircleRadius);
            canvas.drawCircle(anchorLocation[0] + anchorWidth / 2, anchorLocation[1] - anchorHeight / 2,
                    radius / 2, mPaint);

            Drawable drawable = getResources().getDrawable(R.drawable.tips_setting_phone_ring);
            // Places the tip image so its bottom-right corner sits 100 px right of and 100 px
            // above the anchor's top-left corner.
            drawable.setBounds(anchorLocation[0] - ringIconWidth + 100, anchorLocation[1] - ringIconHeight - 100, anchorLocation[0] + 100, anchorLocation[1] - 100);
            drawable.draw(canvas);
        } else {
            int []location = new int[]{0, 0};
            // x is the midpoint of the two views' x positions and y is the anchor's y; the circle
            // is then shifted 50 px right and up. For example, x values of 200 and 600 give a
            // centre of (450, anchorY − 50).
            location[0] = (targetLocation[0] + anchorLocation[0]) / 2;
            location[1] = anchorLocation[1];
            canvas.drawCircle(location[0] + 50, location[1] - 50,
                    maxCircleRadius / 2, mPaint);
            Drawable drawable = getResources().getDrawable(R.drawable.tips_blank_listen);
            drawable.setBounds(location[0] - blankIconWidth + 100, location[1] - blankIconHeight - 100, location[0] + 100, location[1] - 100);
            drawable.draw(canvas);
        }
        Drawable drawable = getResources().getDrawable(R.drawable.tips_i_know);
        // Centred horizontally with its top edge at three quarters of the screen height; on a
        // 1920-pixel-high display it starts at y 1440.
        drawable.setBounds(mWidth/2 - okButtonWidth / 2, mHeight*3/4, mWidth/2 + okButtonWidth / 2, mHeight*3/4 + okButtonHeight);
        drawable.draw(canvas);
        // 恢复图层
        canvas.restoreToCount(saveCount);
    }


    /**
     * 反射法获取状态栏高度
     */
    private int getStatusBarHeight() {
        // Looks up the status_bar_height dimension id by reflection and resolves it to pixels; any
        // failure is printed and the method returns 0.
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int statusHeight = Integer.parseInt(field.get(o).toString());
            statusBarHeight = getContext().getResources().getDimensionPixelSize(statusHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    public void onClick(View v) {
        // The step is advanced before the check, so the third tap (0 → 1 → 2 → 3) removes the
        // overlay; contentView is fetched again only if it is null.
        step++;
        invalidate();
        if (step == 3) {
            if (contentView == null) {
                contentView = (ViewGroup) ((Activity) getContext())
                        .findViewById(android.R.id.content);
            }
            contentView.removeView(this);
            Prefs.putBoolean("first_start_app", false);
        }
    }
}
