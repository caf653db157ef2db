/*
 * Checks LeftBottomMaskView over an activity whose content is an InsettableLayout with
 * R.id.container holding one target view. After setTargetView the mask must be the container's
 * second child, with ignoreInsets set. A click must detach the mask, store has_show_mode_guide and
 * post a GuideEvent. The test object catches that event by registering itself on the default
 * EventBus around the click.
 */
package com.alvonix.calendar.module.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alvonix.calendar.event.GuideEvent;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.widget.InsettableLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mode guide's mask lies over the page's container until tapped, then marks the guide shown. */
@RunWith(RobolectricTestRunner.class)
public class LeftBottomMaskViewTest {
    /**
     * Set by onGuide when the bus delivers an event. It stays null if no GuideEvent is posted
     * during the click, and the step check would then throw a NullPointerException.
     */
    private GuideEvent received;

    @Subscribe
    public void onGuide(GuideEvent event) {
        received = event;
    }

    @Test
    public void aTapRemovesTheMaskAndMarksTheGuideShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InsettableLayout container = new InsettableLayout(activity);
        container.setId(com.belletro.weathercal.R.id.container);
        View target = new View(activity);
        container.addView(target);
        activity.setContentView(container);

        LeftBottomMaskView mask = new LeftBottomMaskView(activity);
        mask.setTargetView(target);
        // Index 1 because the target was added first, so the mask must come after it.
        assertEquals(mask, container.getChildAt(1));
        assertTrue(((InsettableLayout.LayoutParams) mask.getLayoutParams()).ignoreInsets);

        // Registration covers only the click, and the finally block unregisters even if the click
        // throws, so the default bus keeps no reference to this test.
        EventBus.getDefault().register(this);
        try {
            mask.performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertNull(mask.getParent());
        assertTrue(Prefs.getBoolean("has_show_mode_guide", false));
        assertEquals(4, received.step);
    }
}
