/*
 * Robolectric tests drive the past-surveys screen and the user's own surveys screen against the
 * HTTP handlers held by the ServerRule. openPast launches the past screen the way callers do,
 * through its static start on a bare host activity. listed polls the main looper until a
 * RecyclerView's adapter holds the expected rows, because the replies arrive off the main thread.
 * Tests that set a session token rely on the After method to clear it, so the token does not carry
 * into later tests.
 */
package com.belletro.weather.module.daily;

import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;
import com.belletro.weather.module.account.SessionManager;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Past tests: the server's list of earlier tests is shown, and a test opens on its question page;
 * the menu opens the tests the signed-in user took, and an empty later page of them keeps the list.
 */
@RunWith(RobolectricTestRunner.class)
public class DailySurveyPastActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @After
    public void stopServer() {
        // The token is set through the static SessionManager and outlives a single test. Without
        // this reset, a token set by one test would be seen by whichever test runs next.
        SessionManager.setToken(null);
    }

    private static DailySurveyPastActivity openPast() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DailySurveyPastActivity.start(host, "discovery");
        // start only fires an intent at the host, which the shadow records. Building the screen
        // from that recorded intent gives it whatever extras start put in, here from the
        // "discovery" argument.
        return Robolectric.buildActivity(DailySurveyPastActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView listed(Activity screen, int count) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The loop waits at most 100 rounds of 50 ms, about five seconds. If the rows never come,
        // it simply ends and the caller's assertEquals reports the wrong count. Idling the main
        // looper each round lets posted callbacks deliver the server's reply.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() < count); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    @Test
    public void theServersPastTestsAreListedAndOpen() throws Exception {
        DailySurveyPastActivity past = openPast();
        RecyclerView list = listed(past, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Robolectric does not lay out views on its own. Measuring and laying out at 1080 by 1920
        // makes the RecyclerView bind view holders, so findViewHolderForAdapterPosition returns
        // one rather than null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.daily_test_title);
        assertEquals("Which tree are you?", second.getText().toString());

        second.performClick();
        Intent open = shadowOf(past).getNextStartedActivity();
        assertEquals(DailySurveyActivity.class.getName(), open.getComponent().getClassName());
        // The clicked row sits at adapter position 1 but the intent carries 4, the id from the
        // server data. So the extra is the survey's id, not its position.
        assertEquals(4, open.getIntExtra("id", 0));
    }

    @Test
    public void theMenuListsTheUsersOwnTests() throws Exception {
        SessionManager.setToken("tk-survey");
        DailySurveyPastActivity past = openPast();
        shadowOf(past).clickMenuItem(R.id.daily_test_mine);
        Intent mine = shadowOf(past).getNextStartedActivity();
        assertEquals(DailySurveyMineActivity.class.getName(), mine.getComponent().getClassName());

        DailySurveyMineActivity screen = Robolectric.buildActivity(DailySurveyMineActivity.class, mine).setup().get();
        RecyclerView list = listed(screen, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.daily_test_title);
        assertEquals("Which bird are you?", first.getText().toString());
    }

    @Test
    public void anEmptyLaterPageOfTheUsersTestsKeepsTheList() throws Exception {
        SessionManager.setToken("tk-survey");
        // a first page that is not the last, then an empty one
        server.register("/tool/GetUserDetailList", (request, s) -> JsonParser.parseString("1".equals(request.param("page"))
                ? "{\"isfinish\":1,\"data\":[{\"id\":3,\"title\":\"Which bird are you?\",\"date\":\"12-10\"}]}"
                : "{\"isfinish\":2,\"data\":[]}"));
        // The screen is built from no intent at all, so this also shows it loads its first page
        // without any extras.
        DailySurveyMineActivity screen = Robolectric.buildActivity(DailySurveyMineActivity.class).setup().get();
        RecyclerView list = listed(screen, 1);
        assertEquals(1, list.getAdapter().getItemCount());

        // as reaching the list's bottom does; the page number moves on once the page is shown
        screen.loadMore();
        // page is a private field read by reflection. Reaching 3 means two pages have been
        // handled: the first, and the empty one loadMore asked for. Only then are the list and
        // empty layout checked.
        awaitMain(() -> ReflectionHelpers.<Integer>getField(screen, "page") == 3);
        assertEquals(3, (int) ReflectionHelpers.<Integer>getField(screen, "page"));
        assertEquals(1, list.getAdapter().getItemCount());
        // empty_test_layout staying GONE while the single row remains shows that an empty later
        // page is not treated as an empty list.
        assertEquals(View.GONE, screen.findViewById(R.id.empty_test_layout).getVisibility());
    }
}
