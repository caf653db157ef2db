/*
 * Starts `AlmanacModernActivity` through its static `start` from a plain activity, captures the
 * intent it fires, and builds the page from that intent. It polls until the list shows the
 * expected texts, then checks that the first laid-out row holds the chosen term's heading.
 * `collectTexts` walks a view tree depth first and gathers the text of every `TextView` in child
 * order.
 */
package com.belletro.weather.module.calendar.almanac;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The almanac articles page lists the articles of the day and opens at the chosen term. */
@RunWith(RobolectricTestRunner.class)
public class AlmanacModernActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Views that are neither `TextView` nor `ViewGroup` add nothing, and a group's children are
     * visited in index order.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void theArticlesOfTheDayOpenAtTheChosenTerm() throws Exception {
        // opened on the second index entry, 冲煞, as the almanac page's 冲煞 row does
        android.app.Activity almanac = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AlmanacModernActivity.start(almanac, "2024-3-5", 1);
        // Robolectric records the intent instead of launching it, so it is taken here and used to
        // build the page.
        Intent intent = shadowOf(almanac).getNextStartedActivity();
        AlmanacModernActivity activity = Robolectric.buildActivity(AlmanacModernActivity.class, intent).setup().get();
        List<String> texts = new ArrayList<>();
        // Up to 150 rounds of 20 ms, stopping early once 煞西 shows. `texts` is cleared each round,
        // so it holds only what the list currently shows.
        for (int i = 0; i < 150 && !texts.contains("煞西"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collectTexts(activity.findViewById(R.id.recycler_view), texts);
        }

        assertTrue(texts.toString(), texts.contains("冲煞"));
        assertTrue(texts.toString(), texts.contains("冲鸡"));
        assertTrue(texts.toString(), texts.contains("煞西"));
        // the list stands at the chosen term: its first row shown is the 冲煞 heading
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> first = new ArrayList<>();
        // Child 0 is the topmost row currently laid out, which reflects the list's scroll position
        // rather than adapter position 0.
        collectTexts(list.getChildAt(0), first);
        assertTrue(first.toString(), first.contains("冲煞"));
    }
}
