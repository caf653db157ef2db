/*
 * A blurred relative layout that consumes every touch and follows one pointer. It records where
 * that pointer went down, then passes the vertical distance from that point to handleScroll on
 * each move and on release.
 */
package com.belletro.weather.module.calendar.weather.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.letv.shared.widget.BlurRelativeLayout;

public class ScrollableBlurRelativeLayout extends BlurRelativeLayout {

    float downX = 0;
    float downY = 0;
    /**
     * Id of the pointer whose press started the gesture; set to -1 after that pointer is released.
     */
    int activePointerId;

    public ScrollableBlurRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action, including ACTION_DOWN, keeps the rest of the gesture
        // coming to this view.
        switch (event.getActionMasked()) {

            // Remember where we started
            case MotionEvent.ACTION_DOWN:
                downX = event.getX(event.getActionIndex());
                downY = event.getY(event.getActionIndex());
                activePointerId = event.getPointerId(event.getActionIndex());
                break;

            case MotionEvent.ACTION_UP:
                // Only the release of the tracked pointer reports a final distance and resets the
                // stored start.
                if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                    float translateY = event.getY() - downY;
                    handleScroll(0, translateY);
                    downX = 0;
                    downY = 0;
                    activePointerId = -1;
                }
                break;

            case MotionEvent.ACTION_MOVE:

                // For moves, getActionIndex is 0, so this checks the first pointer. Example: down
                // at y 100 and a move to y 160 report 60.
                if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                    // Calculate the distance moved
                    float translateX = 0;
                    float translateY = event.getY() - downY;

                    handleScroll(translateX, translateY);
                }

                break;
            default:

                break;
        }

        // Handle touch here.
        return true;
    }

    private void handleScroll(float xTranslation, float yTranslation) {

    }

}
