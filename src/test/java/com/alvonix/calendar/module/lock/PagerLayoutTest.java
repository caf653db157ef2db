/*
 * Drives PagerLayout with synthetic vertical MotionEvents at x 100 and checks where its slide
 * completes. drag sends DOWN at y 1000, then one MOVE per step, each 100 px higher, then UP.
 * settle moves Robolectric's clock forward one second and calls computeScroll so a running scroll
 * can reach its end. The listener counts onSlideCompleted calls in a one-element array, since the
 * anonymous class can only capture effectively final locals.
 */
package com.alvonix.calendar.module.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The lock screen's pager: a long upward drag completes the slide, a short one springs back. */
@RunWith(RobolectricTestRunner.class)
public class PagerLayoutTest {

    private static void touch(PagerLayout layout, int action, float y) {
        layout.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0));
    }

    /** Drags upward from y 1000 in steps of 100 px, lets the scroll settle, then lifts the finger. */
    private static void drag(PagerLayout layout, int steps) {
        touch(layout, MotionEvent.ACTION_DOWN, 1000);
        for (int i = 1; i <= steps; i++) {
            touch(layout, MotionEvent.ACTION_MOVE, 1000 - 100 * i);
        }
        // settle runs before the lift as well as after it, so the UP is handled with the clock
        // already moved on.
        settle(layout);
        touch(layout, MotionEvent.ACTION_UP, 1000 - 100 * steps);
        settle(layout);
    }

    private static void settle(PagerLayout layout) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        layout.computeScroll();
    }

    @Test
    public void aLongDragCompletesAndAShortOneSpringsBack() {
        PagerLayout layout = new PagerLayout(RuntimeEnvironment.getApplication());
        final int[] completed = {0};
        layout.setSlideListener(new PagerLayout.SlideListener() {
            @Override
            public void onSlideCompleted() {
                completed[0]++;
            }
        });

        // Two steps drag 200 px, too short to complete, so scrollY returns to 0. Eight steps drag
        // 800 px and must complete exactly once, leaving scrollY at 300 or more.
        drag(layout, 2);
        assertEquals(0, completed[0]);
        assertEquals(0, layout.getScrollY());

        drag(layout, 8);
        assertEquals(1, completed[0]);
        assertTrue(layout.getScrollY() >= 300);
    }
}
