/*
 * Opens the star, film and series pages through their static starters from a host activity. open()
 * builds each page from the recorded Intent and waits until its RecyclerView has rows. The tests
 * check header texts and which SectionedRecyclerViewAdapter sections exist under their tags, and
 * they check the follow button. On the star page the server's follow list is fetched again through
 * ApiClient to confirm it agrees with the button; on the film page the button's state survives a
 * rebind. The last test opens each page from a VIEW link without ids and expects it to stay open.
 */
package com.alvonix.calendar.module.homepage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alvonix.calendar.module.follow.FollowButton;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The star, film and series pages, opened as the follow lists open them, with the stand-in server's page. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private Activity host;

    @Before
    public void openHost() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Every page here keeps its rows in recycler_view, so the wait for data is built into open.
     */
    private <T extends Activity> T open(Class<T> page) throws InterruptedException {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        awaitMain(() -> list.getAdapter().getItemCount() > 0);
        return activity;
    }

    private static SectionedRecyclerViewAdapter sections(Activity page) {
        return (SectionedRecyclerViewAdapter) ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter();
    }

    @Test
    public void starPageShowsTheStarAndItsResourceGroups() throws Exception {
        // The first argument, 7, is the star's id; the follow list check below looks for followId
        // 7.
        StarPageActivity.start(host, 7, 2, "test");
        StarPageActivity page = open(StarPageActivity.class);
        assertEquals("Lin Mei", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("1990-05-12", ((TextView) page.findViewById(R.id.time)).getText().toString());
        SectionedRecyclerViewAdapter sections = sections(page);
        assertNotNull(sections.getSection("990"));
        assertNotNull(sections.getSection("997"));
        assertNotNull(sections.getSection("994"));
        // film and series groups of the same answer have no section on a star's page
        assertNull(sections.getSection("993"));

        // the follow button changes what the server's follow list holds for this user
        FollowButton follow = page.findViewById(R.id.follow_btn);
        // Comparing with the state before the click lets the test pass whether the star started
        // out followed or not.
        int before = follow.getState();
        follow.performClick();
        awaitMain(() -> follow.getState() != before);
        boolean followed = follow.getState() == FollowButton.STATE_FOLLOWED;
        // blockingFirst waits for the first response. The trailing comma in the search stops an id
        // such as 70 from matching 7.
        String list = String.valueOf(ApiClient.getFollowApi().getFollowList(SessionManager.getToken()).blockingFirst().getData());
        assertEquals(followed, list.contains("\"followId\":7,"));

        // The toolbar icon finishes the page.
        page.findViewById(R.id.toolbar_iv).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void filmPageShowsTheFilmWithItsFollowRowFirst() throws Exception {
        MoviePageActivity.launch(host, 31, 3, "test");
        MoviePageActivity page = open(MoviePageActivity.class);
        assertEquals("Harbour Lights", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("Director: Zhou Ping", ((TextView) page.findViewById(R.id.director)).getText().toString());
        SectionedRecyclerViewAdapter sections = sections(page);
        // The section at position 0 is the same instance as the one tagged "FollowSection", so the
        // follow row comes first.
        assertEquals(sections.getSection("FollowSection"), sections.getSectionForPosition(0));
        assertNotNull(sections.getSection("993"));
        assertNotNull(sections.getSection("991"));

        // a followed film stays followed when its row is bound again
        RecyclerView list = page.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        FollowButton follow = row.itemView.findViewById(R.id.follow_btn);
        int before = follow.getState();
        follow.performClick();
        awaitMain(() -> follow.getState() != before);
        int after = follow.getState();
        assertTrue(after != before);
        // Rebinding position 0 must keep the state the click set, not reset it.
        sections.bindViewHolder(row, 0);
        assertEquals(after, follow.getState());
    }

    @Test
    public void seriesPageShowsEpisodesOnAirAndItsStation() throws Exception {
        TvPageActivity.start(host, 52, 4, "test");
        TvPageActivity page = open(TvPageActivity.class);
        // The series header reads episodes on air over the total, "12/40".
        assertEquals("12/40", ((TextView) page.findViewById(R.id.show_info)).getText().toString());
        assertEquals("Station: East TV", ((TextView) page.findViewById(R.id.station)).getText().toString());
        SectionedRecyclerViewAdapter sections = sections(page);
        assertNotNull(sections.getSection("903"));
        assertNotNull(sections.getSection("901"));
    }

    @Test
    public void pagesOpenedFromALinkWithoutIdsStart() {
        // The link carries only a from parameter and no page ids.
        Uri link = Uri.parse("starcalendar://page?from=push");
        for (Class<? extends Activity> page : List.of(StarPageActivity.class, MoviePageActivity.class, TvPageActivity.class)) {
            Activity opened = Robolectric.buildActivity(page, new Intent(Intent.ACTION_VIEW, link)).setup().get();
            assertFalse(opened.isFinishing());
        }
    }
}
