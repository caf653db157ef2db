/*
 * A RelativeLayout that the user drags upward with one finger, and that reports when the drag ends
 * far enough up. Touch events go through onTouchEvent to a GestureDetector, whose scroll callback
 * queues small scrolls on a shared Scroller. computeScroll then applies the Scroller's position
 * frame by frame. On release the content springs back to the top if it scrolled less than 300
 * pixels; otherwise the SlideListener is told the slide completed.
 */
package com.alvonix.calendar.module.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class PagerLayout extends RelativeLayout {

    //上次滑动的位置
    private float mDownY = 0;
    //是否正在滑动...
    private boolean mSliding = false;
    //控件的高度
    private int mMeasuredHeight = 0;

    private View mHeaderView;
    /**
     * Holds the target of all queued scroll animations; smoothScrollTo and smoothScrollBy work
     * from its final position, not from the current scroll.
     */
    private Scroller mScroller;
    private GestureDetector mGestureDetector;

    /**
     * 手指离开后的监听事件
     */
    private SlideListener mSlideListener;


    public PagerLayout(Context context) {
        this(context, null);
    }

    public PagerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureHandler());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mMeasuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public void computeScroll() {
        // Runs on each redraw: while the animation is unfinished the view jumps to the current
        // step and asks for another frame, which keeps the animation going.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                handled = mGestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetY = event.getY() - mDownY;
                // An upward move, or any move once the content is already scrolled, goes to the
                // detector; a downward pull from rest is consumed without scrolling.
                if (offsetY < 0 || getScrollY() > 0) {
                    handled = mGestureDetector.onTouchEvent(event);
                    break;
                }

                handled = true;
                break;
            case MotionEvent.ACTION_UP:
                int scrollY = getScrollY();
                // Example: released at scrollY 250 it animates back to 0; at 320 it stays where it
                // is and the listener, if set, is notified.
                if (scrollY < 300) {
                    smoothScrollTo(0, 0);
                } else {
                    if (mSlideListener != null) {
                        mSlideListener.onSlideCompleted();
                    }
                }
                handled = super.onTouchEvent(event);
                break;
            default:
                handled = mGestureDetector.onTouchEvent(event);
        }
        return handled;
    }

    protected void smoothScrollTo(int dx, int dy) {
        // Turns an absolute target into a delta from where the Scroller will end; for example, a
        // final y of 120 gives a delta of -120 to reach 0.
        smoothScrollBy(dx - mScroller.getFinalX(), dy - mScroller.getFinalY());
    }

    protected void smoothScrollBy(int dx, int dy) {
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy);
        invalidate();
    }

    class GestureHandler implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down lets the detector keep tracking the gesture, so later moves
            // reach onScroll.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is positive when the finger moves up; it is offset by half a pixel and
            // halved, so the content moves at about half the finger's speed, e.g. 10 becomes 4
            // after truncation.
            smoothScrollBy(0, (int) ((distanceY - 0.5) / 2));
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    public interface SlideListener {
        void onSlideCompleted();
    }

    public void setSlideListener(SlideListener slideListener) {
        this.mSlideListener = slideListener;
    }
}
