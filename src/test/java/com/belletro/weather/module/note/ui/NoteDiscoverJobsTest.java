/*
 * Opens the note home, switches to its discover tab and follows its two entries, the rank list and
 * the medal hall, into their screens, checking the rows filled from the server rule. setUp signs
 * in a user with uid 808 through SessionManager and makes RxJava io work run inline; tearDown
 * undoes both so later tests start signed out with default schedulers.
 */
package com.belletro.weather.module.note.ui;

import static com.belletro.weathercal.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvonix.calendar.data.account.User;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The discover tab of the note home: the rank list and the medal hall (a medal's details, the medal rules) come from the server. */
@RunWith(RobolectricTestRunner.class)
public class NoteDiscoverJobsTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        SessionManager.setToken("tk-notes");
        SessionManager.setUser(new Gson().fromJson("{\"uid\":\"808\"}", User.class));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        SessionManager.setToken(null);
        SessionManager.setUser(null);
    }

    /**
     * Builds a host, launches the note home from it with the from value test, builds the started
     * intent into the real screen and clicks the discover tab, idling the main looper after setup
     * and after the click so the tab's content is in place.
     */
    private NoteHomeWeaActivity discoverTab() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NoteHomeWeaActivity.launch(host, "test");
        NoteHomeWeaActivity home = Robolectric.buildActivity(NoteHomeWeaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.note_tab_discover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void theRankListShowsTheServersTopWriters() {
        NoteHomeWeaActivity home = discoverTab();
        home.findViewById(R.id.rank_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(RankWeaActivity.class.getName(), opened.getComponent().getClassName());

        RankWeaActivity rank = Robolectric.buildActivity(RankWeaActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = rank.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, rank.findViewById(R.id.empty_layout).getVisibility());
        list.measure(0, 0);
        // A 4000-pixel height so every row, the signed-in user's included, is bound and can be
        // searched.
        list.layout(0, 0, 1080, 4000);
        assertNotNull(withText(list, "Lina"));
        assertNotNull(withText(list, "Tom"));
        // the signed-in user's row: the server's beat rate as a percentage, no login
        assertNotNull(withText(list, rank.getString(R.string.note_rank_beat_rate, "80%")));
        // The login text's view still exists in the list but is not shown while a user is signed
        // in.
        assertFalse(withText(list, "登录").isShown());
    }

    @Test
    public void theMedalHallListsTheServersMedalsAndOpensOne() {
        NoteHomeWeaActivity home = discoverTab();
        home.findViewById(R.id.achievement_hall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AchievementHallActivity.class.getName(), opened.getComponent().getClassName());

        AchievementHallActivity hall = Robolectric.buildActivity(AchievementHallActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView medals = hall.findViewById(R.id.recycle_view_medal);
        medals.measure(0, 0);
        medals.layout(0, 0, 1080, 4000);
        View first = withText(medals, "First note");
        assertNotNull(withText(medals, "Week of notes"));
        // Climbs from the matching text view to the RecyclerView's direct child, the row, whose
        // item_root takes the click.
        while (first.getParent() != medals) {
            first = (View) first.getParent();
        }
        first.findViewById(R.id.item_root).performClick();
        Intent detail = shadowOf(hall).getNextStartedActivity();
        assertEquals(MedalDetailActivity.class.getName(), detail.getComponent().getClassName());
        MedalDetailActivity medal = Robolectric.buildActivity(MedalDetailActivity.class, detail).setup().get();
        // The detail screen shows the title of the medal whose row was clicked.
        assertEquals("First note", ((TextView) medal.findViewById(R.id.medal_title)).getText().toString());

        // the hall's rules link lists how each medal is earned
        hall.findViewById(R.id.achievement_medal).performClick();
        // getNextStartedActivity has already taken the detail intent off the queue, so the next
        // one is the rules screen's.
        Intent rulesIntent = shadowOf(hall).getNextStartedActivity();
        assertEquals(NoteMedalRulesWeaActivity.class.getName(), rulesIntent.getComponent().getClassName());
        NoteMedalRulesWeaActivity rules = Robolectric.buildActivity(NoteMedalRulesWeaActivity.class, rulesIntent).setup().get();
        RecyclerView rows = rules.findViewById(R.id.recycle_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        // One row per entry of note_medal_entries, and the second rule text from
        // note_medal_rule_entries appears among the rows.
        assertEquals(rules.getResources().getStringArray(R.array.note_medal_entries).length, rows.getAdapter().getItemCount());
        assertNotNull(withText(rows, rules.getResources().getStringArray(R.array.note_medal_rule_entries)[1]));
    }
}
