/*
 * Checks that LeMessageFlowPopupWindow2 shows its items in a ListView popup, and that an item
 * turned off with setItemEnabled is drawn disabled and ignores taps while the others still reach
 * the click listener. The popup is anchored to a laid-out view in a plain activity, and its list
 * is taken from Robolectric's latest popup window.
 */
package com.letv.shared.widget.popupwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.letv.shared.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message-flow menu: a list of up to five items under an anchor, some of which can be turned off. */
@RunWith(RobolectricTestRunner.class)
public class LeMessageFlowPopupWindow2Test {

    private static void tap(ListView list, int position) {
        // A ListView keeps children only for its visible rows, so the child index is the position
        // minus the first visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // A down and an up at the row's centre, 50 ms apart, make a tap and not a long press.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the clock by a second lets the delayed click run before the caller checks the
        // result.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // the list picks the item once the press has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aTurnedOffItemCannotBePicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        // Gives the anchor a size of 200 by 100 and idles so it is laid out before the popup is
        // placed under it.
        activity.setContentView(anchor, new FrameLayout.LayoutParams(200, 100));
        shadowOf(Looper.getMainLooper()).idle();
        final List<Integer> picked = new ArrayList<>();
        LeMessageFlowPopupWindow2 popup = new LeMessageFlowPopupWindow2(activity);
        popup.addItems(R.array.popup_window_list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                picked.add(position);
            }
        });
        popup.setAnchorView(anchor);
        // Item 1 is turned off before show, so the list is built with that row disabled.
        popup.setItemEnabled(1, false);
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // The resource array is expected to yield two rows.
        assertEquals(2, list.getChildCount());
        assertTrue(list.getChildAt(0).isEnabled());
        assertFalse(list.getChildAt(1).isEnabled());
        // The disabled row is tapped first, then the enabled one; only position 0 should be
        // recorded.
        tap(list, 1);
        tap(list, 0);
        assertEquals("[0]", picked.toString());
    }
}
