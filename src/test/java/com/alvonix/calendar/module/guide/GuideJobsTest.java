/*
 * Covers two screens. VersionTipsActivity is opened through its startActivity helper from a host,
 * and its rows of version notes open PlayActivity with the note's page URL. GuidePage is inflated
 * on a plain activity; its star section keeps a checked state per star, which a header checkbox
 * clears and which survives the action button. layOut gives each RecyclerView a fixed 1080x1920
 * size so its child views exist and can be clicked.
 */
package com.alvonix.calendar.module.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.widget.CheckBox;

import com.alvonix.calendar.data.follow.Star;
import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The other version's notes of its versions, and its guide page where stars are chosen to follow. */
@RunWith(RobolectricTestRunner.class)
public class GuideJobsTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * A RecyclerView creates child views only after measure and layout; without this, getChildAt
     * returns null.
     */
    private static void layOut(RecyclerView list) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void theVersionNotesListTheVersionsAndOpenTheirPages() {
        // The channel Umeng's start-up stores (nothing in the tree starts Umeng yet, so getChannel gives null).
        RuntimeEnvironment.getApplication().getSharedPreferences("umeng_common_config", 0).edit()
                .putString("channel", "zhuoyi").commit();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VersionTipsActivity.startActivity(host);
        VersionTipsActivity tips = Robolectric.buildActivity(VersionTipsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = tips.findViewById(R.id.recycler_view);
        layOut(list);

        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(String.format(tips.getString(R.string.version_title), "2.0.1.18"),
                ((android.widget.TextView) list.getChildAt(2).findViewById(R.id.version_name)).getText().toString());
        // Tapping the first row opens PlayActivity with that version's page in the url extra.
        list.getChildAt(0).performClick();
        Intent page = shadowOf(tips).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://static.example/starcalendar/topic/v_2.0.3/index.html", page.getStringExtra("url"));
    }

    @Test
    public void theGuidePageFollowsOnlyTheStarsLeftChecked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GuidePage page = (GuidePage) LayoutInflater.from(activity).inflate(R.layout.guide_page, null);
        activity.setContentView(page);
        Gson gson = new Gson();
        // A one-element array lets the anonymous listener change the count, since captured locals
        // must be effectively final.
        final int[] actions = {0};
        page.showFirstPage(0, Arrays.asList(gson.fromJson("{\"followId\":1,\"categoryId\":2,\"name\":\"A\"}", Star.class),
                gson.fromJson("{\"followId\":2,\"categoryId\":2,\"name\":\"B\"}", Star.class)),
                new CalendarGuideActivity.GuideActionListener() {
                    @Override
                    public void onAction() {
                        actions[0]++;
                    }
                });
        RecyclerView grid = page.findViewById(R.id.view_container);
        layOut(grid);
        // The section's checked states are indexed by star (0 for A, 1 for B), and both start
        // checked.
        SparseBooleanArray checked = ((GuideStarSection) ((com.belletro.weather.widget.section.SectionedRecyclerViewAdapter)
                grid.getAdapter()).getSection(GuideStarSection.TAG)).getCheckedStates();
        assertTrue(checked.get(0) && checked.get(1));

        // The header unchecks every star; then the second one is checked again.
        ((CheckBox) grid.getChildAt(0)).setChecked(false);
        assertFalse(checked.get(0) || checked.get(1));
        // Laying out again rebinds the rows after the change; child 2 is then star B's row.
        layOut(grid);
        ((CheckBox) grid.getChildAt(2).findViewById(R.id.checkbox)).setChecked(true);
        // With only one of the two stars checked, the header stays unchecked.
        assertFalse(((CheckBox) grid.getChildAt(0)).isChecked());

        page.findViewById(R.id.action).performClick();
        // Runs work the action click posted before the results are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, actions[0]);
        // The listener ran once, and only star B is still checked.
        assertFalse(checked.get(0));
        assertTrue(checked.get(1));
    }
}
