/*
 * Opens the follow pagers and "more" lists the way the app does. Each test calls a page's static
 * start method on a plain host activity. open() takes the Intent that call recorded and builds the
 * page from it. awaitList then polls until the page's RecyclerView has rows from the ServerRule
 * server. A fresh host is built before every test, so getNextStartedActivity sees only that test's
 * start.
 */
package com.alvonix.calendar.module.follow.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvonix.calendar.bean.RecommendTab;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The follow lists and the "more" pages, opened as the star page and the follow sections open them. */
@RunWith(RobolectricTestRunner.class)
public class FollowPagesTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private Activity host;

    @Before
    public void openHost() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Checks that the recorded Intent targets the expected class before building the page from it,
     * so the page receives exactly the extras the start method put. A start that launched nothing
     * fails here because the intent is null.
     */
    private <T extends Activity> T open(Class<T> page) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** The (first) list of the page once it shows rows. */
    private static RecyclerView awaitList(Activity page, int id) throws InterruptedException {
        // The view is looked up again on each poll because the list or its adapter may not exist
        // yet. The wait ends only once there is at least one row.
        awaitMain(() -> {
            RecyclerView list = page.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        return page.findViewById(id);
    }

    @Test
    public void followedItemsAreListedOnePagePerCategory() throws Exception {
        // Started with -1, the pager shows two categories of followed items, titled Stars and
        // Films.
        FollowPagerActivity.start(host, -1, "Follows");
        FollowPagerActivity page = open(FollowPagerActivity.class);
        ViewPager pager = page.findViewById(R.id.mViewPager);
        // The page count is known only after the load, so the test waits for 2 before reading
        // titles.
        awaitMain(() -> pager.getAdapter().getCount() == 2);
        assertEquals("Stars", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Films", pager.getAdapter().getPageTitle(1).toString());
        assertTrue(awaitList(page, R.id.recycler_view).getAdapter().getItemCount() > 0);
    }

    @Test
    public void moreOfFollowedStarsListsTheServersStars() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // Records each request path and answers with the stub's usual data for that path, so the
        // content is unchanged while calls are counted.
        server.register("/api/follow/stars", (request, stub) -> {
            asked.add(request.path);
            return stub.data(request.path);
        });
        FollowMoreActivity.start(host, 2, "Stars");
        RecyclerView list = awaitList(open(FollowMoreActivity.class), R.id.recycler_view);
        // the first page's request is sent, not cancelled as the page shows
        assertEquals(1, asked.size());
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void moreHotStarsListsTheServersStarsUnderItsTabs() throws Exception {
        FollowPagerActivity.start(host, 2, "Hot stars");
        FollowPagerActivity page = open(FollowPagerActivity.class);
        ViewPager pager = page.findViewById(R.id.mViewPager);
        awaitMain(() -> pager.getAdapter().getCount() == 2);
        assertEquals("Popular", pager.getAdapter().getPageTitle(0).toString());
        // The first tab of the hot-stars pager lists exactly three stars.
        assertEquals(3, awaitList(page, R.id.recycler_view).getAdapter().getItemCount());
    }

    @Test
    public void moreOfAStarGroupListsTheGroupsStars() throws Exception {
        FollowMoreActivity.startWithTag(host, 994, "Stars you may like", 7);
        FollowMoreActivity page = open(FollowMoreActivity.class);
        RecyclerView list = awaitList(page, R.id.recycler_view);
        // This group and tag yield two rows.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void worksOfAStarOpenOnTheTabOfTheirKind() throws Exception {
        ArrayList<RecommendTab> tabs = new ArrayList<>();
        // Types are added as 4 then 3, so the Series tab is at index 0 and the Films tab at index
        // 1.
        for (int type : new int[]{4, 3}) {
            RecommendTab tab = new RecommendTab();
            tab.type = type;
            tab.name = type == 3 ? "Films" : "Series";
            tabs.add(tab);
        }
        AlbumMorePagerActivity.start(host, 3, "Works", 7, tabs);
        AlbumMorePagerActivity page = open(AlbumMorePagerActivity.class);
        ViewPager pager = page.findViewById(R.id.mViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // The start call's second argument, 3, matches the type of the tab at index 1, so the
        // pager opens there.
        assertEquals(1, pager.getCurrentItem());
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
        // gives the Series fragment at position 0. It exists because ViewPager also creates the
        // page next to the current one.
        View series = page.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0").getView();
        awaitMain(() -> ((RecyclerView) series.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        assertEquals(2, ((RecyclerView) series.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void moreShowsListsTheShowsOfTheServer() throws Exception {
        MoreVarietyActivity.start(host);
        MoreVarietyActivity page = open(MoreVarietyActivity.class);
        // This page's list has the id container, not recycler_view.
        RecyclerView list = awaitList(page, R.id.container);
        assertTrue(list.getAdapter().getItemCount() >= 2);
    }
}
