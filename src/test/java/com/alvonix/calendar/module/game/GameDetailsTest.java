/*
 * Opens GameDetails for game number 42 and checks the punch result filled from the ServerRule
 * data. It then taps pay-again and checks three things: the page finishes, the stored game number
 * moves to 43, and exactly one PayResultEvent reports PAY_FAIL. The test subscribes itself to the
 * default EventBus before each test and unsubscribes after, so onPayResult collects only events
 * posted while that test runs.
 */
package com.alvonix.calendar.module.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.belletro.weathercal.MainLooper.awaitMain;

import android.content.Intent;
import android.widget.TextView;

import com.alvonix.calendar.module.PayManager;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The punch result page as the game page opens it after a check-in, and paying for the next round. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailsTest {
    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<Integer> payResults = new ArrayList<>();

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * With EventBus's default POSTING thread mode, the event is added on whichever thread posts
     * it.
     */
    @Subscribe
    public void onPayResult(PayResultEvent event) {
        payResults.add(event.getStatus());
    }

    @Test
    public void showsTheComparisonAndTheNextRoundIsNotPaidByTheStandIn() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GameDetails.class).putExtra("game_no", 42);
        GameDetails details = Robolectric.buildActivity(GameDetails.class, open).setup().get();
        TextView beaten = details.findViewById(R.id.game_punch_beaten_percentage);
        // Waits until the served percentage has been written into the view.
        awaitMain(() -> beaten.getText().length() > 0);
        assertEquals("73%", beaten.getText().toString());
        assertEquals("Checked in at 05:48", ((TextView) details.findViewById(R.id.game_punch_time)).getText().toString());

        details.findViewById(R.id.pay_again).performClick();
        awaitMain(details::isFinishing);
        assertTrue(details.isFinishing());
        // The next round's number is stored as 42 + 1 = 43.
        assertEquals(43, Prefs.getInt("game_no", 0));
        assertEquals(1, payResults.size());
        // The status is unboxed so both values compare as numbers.
        assertEquals(PayManager.PAY_FAIL, (int) payResults.get(0));
    }
}
