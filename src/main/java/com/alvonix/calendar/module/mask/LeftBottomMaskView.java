/*
 * Full-screen guide overlay that adds itself to the activity's R.id.container when constructed and
 * stays there until tapped. Once setTargetView supplies a view, each draw dims the container and
 * cuts a clear circle over that view's centre. It also draws a guide image up and to the right of
 * the circle, and a second image near the bottom right. A tap anywhere removes the overlay, stores
 * has_show_mode_guide as true and posts GuideEvent(4) on the default EventBus. The context must be
 * an Activity whose layout has an InsettableLayout with id container.
 */
package com.alvonix.calendar.module.mask;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import com.belletro.weathercal.R;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alvonix.calendar.event.GuideEvent;
import com.belletro.weather.util.Prefs;
import com.alvonix.calendar.module.calendar.month.DateParser;
import com.belletro.weather.widget.InsettableLayout;

import org.greenrobot.eventbus.EventBus;

public class LeftBottomMaskView extends RelativeLayout implements View.OnClickListener {

    private static boolean isShow = false;

    private View mTargetView;
    /**
     * The container's size is read once in the constructor, and all mask and image bounds use it
     * instead of this view's own size.
     */
    private int mWidth;
    private int mHeight;
    private int[] targetLocation = new int[2];
    private float targetWidth;
    private int targetHeight;
    private int circleRadius;
    private int bottomOffset;
    private int rightOffset;
    private Paint mPaint = new Paint();
    private PorterDuffXfermode clearMode;
    private InsettableLayout container;
    private int spacing;

    public LeftBottomMaskView(Context context) {
        this(context, null, -1);
    }

    public LeftBottomMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        container = (InsettableLayout) ((Activity) getContext()).findViewById(R.id.container);
        mWidth = container.getWidth();
        mHeight = container.getHeight();

        InsettableLayout.LayoutParams layoutParams = new InsettableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.ignoreInsets = true;
        setLayoutParams(layoutParams);
        container.addView(this);
        circleRadius = DateParser.dp(getContext(), 24.0f);
        spacing = DateParser.dp(context, 48.0f);
        TextPaint paint = new TextPaint();
        paint.setTextSize(DateParser.dp(context, 18.0f));
        bottomOffset = getResources().getDimensionPixelOffset(R.dimen.size_dimen_60);
        rightOffset = DateParser.dp(context, 56.0f);


        setOnClickListener(this);
    }

    public void setTargetView(View targetView) {
        mTargetView = targetView;
        mTargetView.getLocationInWindow(targetLocation);
        targetWidth = mTargetView.getWidth();
        // A zero height is skipped and the earlier value kept, so the circle centre does not drop
        // to the target's top edge.
        if (mTargetView.getHeight() != 0) {
            targetHeight = mTargetView.getHeight();
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // Neither the mask nor any child views are drawn until setTargetView has run.
        if (mTargetView != null) {
            drawMask(canvas);

            super.dispatchDraw(canvas);
        }
    }

    // Dims the screen, clears a circle over the target view and draws the guide images.
    private void drawMask(Canvas canvas) {
        // The offscreen layer keeps the CLEAR circle inside the layer, so it wipes the dim fill
        // back to transparent and the content below shows through.
        int count = canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.ALL_SAVE_FLAG);
        mPaint.setColor(getResources().getColor(R.color.black_60));
        mPaint.setXfermode(null);
        canvas.drawRect(0, 0, mWidth + 0, mHeight + 0, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setXfermode(clearMode);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setXfermode(clearMode);
        canvas.drawCircle((int)(targetLocation[0] + targetWidth / 2), targetLocation[1] + targetHeight / 2, circleRadius, mPaint);

        Drawable image = getResources().getDrawable(R.drawable.mode_guide_page);
        // The bounds are 0.734*mWidth wide, so this height gives a 1057:708 width-to-height ratio;
        // with mWidth 1080 the image is about 793 by 531 pixels.
        float height = 0.734f*mWidth*708/1057;

        float left = targetLocation[0] + targetWidth / 2;

        // The left edge is at the circle's centre and the bottom edge at its top, so the image
        // rises up and to the right from the hole.
        image.setBounds(new Rect((int)left, (int)(targetLocation[1] + targetHeight / 2 - circleRadius - height),
                (int)(targetLocation[0] + targetWidth / 2 + 0.734f*mWidth),
                targetLocation[1] + targetHeight / 2 - circleRadius));
        image.draw(canvas);


        image = getResources().getDrawable(R.drawable.short_know);
        // The height is 178/489 of this width, so with mWidth 1080 the image is 367 by about 134
        // pixels. It is placed rightOffset from the right and bottomOffset plus the container's
        // bottom inset above the bottom.
        float width = mWidth*0.34f;
        image.setBounds((int)(mWidth - rightOffset - width),
                (int)(mHeight - bottomOffset - 178*width/489 - container.getInset().bottom),
                mWidth - rightOffset,
                mHeight - bottomOffset - container.getInset().bottom);
        image.draw(canvas);


        // Restoring composites the layer, with the dim fill, clear circle and both images, onto
        // the canvas.
        canvas.restoreToCount(count);
    }

    @Override
    public void onClick(View v) {
        if (container == null) {
            container = (InsettableLayout) ((Activity) getContext()).findViewById(R.id.container);
        }
        container.removeView(this);
        Prefs.putBoolean("has_show_mode_guide", true);
        EventBus.getDefault().post(new GuideEvent(4));
    }
}
