/*
 * A RecyclerView whose rows can be swiped left to reveal a menu held in the row's second child,
 * then snap open or closed. On ACTION_DOWN the touched row is located and its menu width recorded.
 * onInterceptTouchEvent claims the gesture once a horizontal fling or drag is seen, and
 * onTouchEvent then scrolls that row with the finger and, on release, animates it with a Scroller
 * that computeScroll drives. One row is tracked at a time: touching another row closes the
 * previous one, and any touch reaching onTouchEvent without a slide in progress closes the tracked
 * row. The layout manager is cast to LinearLayoutManager throughout.
 */
package com.belletro.weather.module.note.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;

/**
 * 支持侧滑显示删除菜单的RecyclerView
 */
public class SlideRecyclerView extends RecyclerView {

    /**
     * The row being slid or last slid. It is kept after a gesture so it can be closed later.
     */
    private ViewGroup slidingItem;

	private Scroller mScroller;
	private Rect hitRect;
	private boolean isSliding;
	private boolean slideEnabled = true;
	/**
	 * Adapter position of the row under the last ACTION_DOWN, or -1 when no row was hit. It is
	 * reset to -1 when each slide ends.
	 */
	private int mPosition;

	private float lastX;
	private float downX;
	private float downY;

	private int mTouchSlop;
	/**
	 * Width of the revealed menu in pixels, or -1 when the touched row has no menu. The row's
	 * scrollX is kept within 0..menuWidth.
	 */
	private int menuWidth;

	private VelocityTracker mVelocityTracker;

	public SlideRecyclerView(Context context) {
		this(context, null);
	}

	public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!slideEnabled) {
			return super.onInterceptTouchEvent(event);
		}

		int x = (int) event.getX();
		int y = (int) event.getY();

		// The tracker is created here on demand, so the velocity reads below always have one.
		trackVelocity(event);

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch stops any open or close animation where it is, so the finger takes
				// over from the current offset.
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				generateDownEvent(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				// An argument of 1000 gives velocities in pixels per second.
				mVelocityTracker.computeCurrentVelocity(1000);
				float xVelocity = mVelocityTracker.getXVelocity();
				float yVelocity = mVelocityTracker.getYVelocity();

				// A fling is more than 600 px/s sideways and faster than vertically. A drag is
				// at least the touch slop sideways and more than vertically. Either one
				// claims the gesture.
				boolean isFling = Math.abs(xVelocity) > 600 && Math.abs(xVelocity) > Math.abs(yVelocity);
				boolean isDrag = Math.abs(x - downX) >= mTouchSlop && Math.abs(x - downX) > Math.abs(y - downY);
				if (isFling || isDrag) {
					isSliding = true;
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				clearVelocityTracker();
				break;
		}

		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        if (!slideEnabled) {
            return super.onTouchEvent(event);
        }

        // A touch that was not claimed as a slide, or that started off any row, closes the tracked
        // row and falls back to normal list handling.
        if (!isSliding || mPosition == -1) {
            resetSlidingItem();
            clearVelocityTracker();
            return super.onTouchEvent(event);
        }

        float x = event.getX();
        trackVelocity(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Rows without a menu consume the move events without scrolling.
                if (menuWidth == -1) {
                	break;
				}

                // A finger moving left gives a positive dx, which raises scrollX and reveals the
                // menu. A step that would push scrollX past menuWidth, or to 0 or below, is
                // dropped whole rather than clamped. For example, with menuWidth 200 and scrollX
                // 190, a dx of 15 is ignored.
                float dx = lastX - x;
                if (!(slidingItem.getScrollX() + dx > menuWidth || slidingItem.getScrollX() + dx <= 0)) {
                    slidingItem.scrollBy((int) dx, 0);
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            	if (menuWidth != -1) {
                    int scrollX = slidingItem.getScrollX();
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // A leftward fling faster than 600 px/s opens the menu fully, and each path
                    // that opens the menu reports an exposure event. A rightward fling of 600 px/s
                    // or more closes it. Otherwise the row snaps to whichever end is nearer.
                    if (mVelocityTracker.getXVelocity() < -600) {
                        mScroller.startScroll(scrollX, 0, menuWidth - scrollX, 0, Math.abs(menuWidth - scrollX));
                        AnalyticsTracker.obtain("HomeNpLsDeleteExp", EventLabels.EventTypes.EXPOSE).send();
                    } else if (mVelocityTracker.getXVelocity() >= 600) {
                        mScroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                    } else {
                        // With menuWidth 200 and scrollX 120, 120 >= 100, so the row scrolls the
                        // remaining 80 px open over 80 ms, because the duration equals the
                        // distance.
                        if (scrollX >= menuWidth / 2) {
                            mScroller.startScroll(scrollX, 0, menuWidth - scrollX, 0, Math.abs(menuWidth - scrollX));
                            AnalyticsTracker.obtain("HomeNpLsDeleteExp", EventLabels.EventTypes.EXPOSE).send();
                        } else {
                            mScroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                        }
                    }
                    invalidate();
				}
                // Clears the per-gesture state, so the next touch must pass the intercept test
                // again.
                menuWidth = -1;
                isSliding = false;
                mPosition = -1;

                clearVelocityTracker();
                break;
        }
        return true;
	}

    private void clearVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        mVelocityTracker.addMovement(event);
    }

    private void generateDownEvent(int x, int y) {
		downX = lastX = x;
		downY = y;

		mPosition = pointToPosition(x, y);

		if (mPosition == -1) {
		    return;
        }

        ViewGroup oldItem = slidingItem;
        // The child index is the adapter position minus the first visible position, undoing how
        // pointToPosition derived it.
        slidingItem = (ViewGroup) getChildAt(mPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());

        // Only one row stays open: switching rows snaps the previous row shut without animation.
        if (oldItem != null && slidingItem != oldItem && oldItem.getScrollX() != 0) {
            oldItem.scrollTo(0, 0);
        }
        // A row counts as slidable only if it has exactly two children, with the second as the
        // menu.
        if (slidingItem.getChildCount() == 2) {
            menuWidth = slidingItem.getChildAt(1).getWidth();
        } else {
            menuWidth = -1;
        }
	}

	/**
	 * Scans children from last to first, so the view drawn on top wins where hit rects overlap,
	 * and returns the first visible position plus the child index. Only VISIBLE children are
	 * tested, a miss returns -1, and the hit Rect is reused across calls.
	 */
	public int pointToPosition(int x, int y) {
		LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
		int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

		Rect frame = hitRect;
		if (frame == null) {
			hitRect = new Rect();
			frame = hitRect;
		}

		final int count = getChildCount();
		for (int i = count - 1; i >= 0; i--) {
			final View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.getHitRect(frame);
				if (frame.contains(x, y)) {
					return firstVisiblePosition + i;
				}
			}
		}
		return -1;
	}

	@Override
	public void computeScroll() {
		// Each frame moves the row to the Scroller's current offset and requests another draw
		// until the animation finishes.
		if (mScroller.computeScrollOffset()) {
			slidingItem.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			invalidate();
		}
	}

	/**
	 * Jumps the row closed with no animation.
	 */
	public void resetSlidingItem() {
        if (slidingItem != null && slidingItem.getScrollX() != 0) {
            slidingItem.scrollTo(0, 0);
        }
	}

	/**
	 * When disabled, both touch methods defer to RecyclerView, so no row can slide.
	 */
	public void setEnableSlide(boolean enabled) {
		slideEnabled = enabled;
	}

}
