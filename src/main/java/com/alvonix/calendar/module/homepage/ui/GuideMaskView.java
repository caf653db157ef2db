/*
 * A full-screen coach-mark overlay that adds itself to the activity's content view when it is
 * constructed. It dims everything, cuts a clear circle beside a target view and draws an arrow
 * image whose bottom edge rests on the target's top edge. Callers must construct it with an
 * Activity context and call updateTarget after the target has been laid out; until then the hole
 * is placed from zero location and size. A tap anywhere removes the overlay and stores the
 * film_guide_shown preference.
 */
package com.alvonix.calendar.module.homepage.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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

import com.belletro.weathercal.R;
import com.belletro.weather.util.Prefs;

public class GuideMaskView extends RelativeLayout implements View.OnClickListener {
    private int mWidth, mHeight;
    private Paint mPaint;
    private int targetHeight;
    private int circleRadius;
    private int mTargetWidth;
    private int circleOffsetX;
    private ViewGroup mParent;
    private PorterDuffXfermode clearXfermode;
    private int[] targetLocation = new int[2];

    public GuideMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        // The context is cast to Activity, so any other kind of context throws ClassCastException
        // here.
        mParent = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        setLayoutParams(new FrameLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels));
        mParent.addView(this);
        circleRadius = getResources().getDimensionPixelOffset(R.dimen.size_dimen_27);
        circleOffsetX = getResources().getDimensionPixelOffset(R.dimen.size_dimen_24);
        setOnClickListener(this);
    }

    public GuideMaskView(Context context) {
        this(context, null, -1);
    }

    public void updateTarget(View target) {
        target.getLocationInWindow(targetLocation);
        mTargetWidth = target.getWidth();
        targetHeight = target.getHeight();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The mask is drawn before the children, so any child views appear on top of it.
        drawMask(canvas);
        super.dispatchDraw(canvas);
    }

    private void drawMask(Canvas canvas) {
        // Drawing into an offscreen layer confines the CLEAR circle to the dim rectangle; drawn
        // straight onto the canvas, it would erase whatever lies beneath as well.
        int layer = canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.ALL_SAVE_FLAG);
        mPaint.setColor(getResources().getColor(R.color.black_50));
        mPaint.setXfermode(null);
        canvas.drawRect(0, 0, mWidth + 0, mHeight + 0, mPaint);

        mPaint.setColor(Color.WHITE);
        mPaint.setXfermode(clearXfermode);
        // The circle's left edge sits circleOffsetX to the right of the target's left edge, and
        // its centre is at the target's vertical middle; with target x 100, offset 40 and radius
        // 50, the centre x is 190.
        canvas.drawCircle(targetLocation[0] + circleOffsetX + circleRadius, targetLocation[1] + targetHeight / 2, circleRadius, mPaint);

        Drawable arrow = getResources().getDrawable(R.drawable.film_guide_top);
        // Arrow height scales with screen width: a 1080 px screen gives 1080 * 651 / 1440 = 488
        // after integer division.
        int arrowHeight = mWidth * 651 / 1440;
        arrow.setBounds(circleOffsetX, targetLocation[1] - arrowHeight, mWidth, targetLocation[1]);
        arrow.draw(canvas);

        canvas.restoreToCount(layer);
    }

    @Override
    public void onClick(View v) {
        if (mParent == null) {
            mParent = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        }
        mParent.removeView(this);
        Prefs.putBoolean("film_guide_shown", true);
    }
}
