/*
 * Checks GameMainActivity for a signed-in player. Before each test a user and token are saved
 * through GameConfig and the test subscribes to EventBus; after each test both are cleared and it
 * unsubscribes. The first test reads the issue number, bonus and champion from the server answer,
 * then pays in the start dialog and expects the server-error toast, one PAY_FAIL event and a
 * closed dialog. The second test rewrites the answer to carry a bonus with cents and punch status
 * 1, then checks the bonus format and the button text after a countdown tick.
 */
package com.alvonix.calendar.module.game;

import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alvonix.calendar.data.account.User;
import com.alvonix.calendar.module.PayManager;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The early-rising game's page, as a signed-in player opens it: the round from the server, then paying to join. */
@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final List<Integer> payResults = new ArrayList<>();

    @Before
    public void signIn() {
        // The saved user's nickname, "Lin", is what the champion line shows below.
        GameConfig.saveUser(new Gson().fromJson("{\"uid\":\"u7\",\"nickname\":\"Lin\"}", User.class));
        GameConfig.saveToken("game-token");
        EventBus.getDefault().register(this);
    }

    @After
    public void signOut() {
        EventBus.getDefault().unregister(this);
        GameConfig.saveUser(null);
        GameConfig.saveToken(null);
    }

    @Subscribe
    public void onPayResult(PayResultEvent event) {
        payResults.add(event.getStatus());
    }

    @Test
    public void showsTheRoundAndTheStandInBillingLeavesTheEntryUnpaid() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GameMainActivity.class).putExtra("from", "banner");
        ActivityController<GameMainActivity> screen = Robolectric.buildActivity(GameMainActivity.class, open).setup();
        GameMainActivity game = screen.get();
        TextView issue = game.findViewById(R.id.issue_number);
        // contentEquals compares against the CharSequence directly; the wait ends once the issue
        // reads "0042".
        awaitMain(() -> "0042".contentEquals(issue.getText()));
        assertEquals("0042", issue.getText().toString());
        // The bonus is shown with a thousands separator, here "1,234.5".
        assertEquals("1,234.5", ((TextView) game.findViewById(R.id.issue_bonus)).getText().toString());
        assertEquals(game.getString(R.string.game_start_text), ((TextView) game.findViewById(R.id.start_game)).getText().toString());
        assertEquals("Lin", ((TextView) game.findViewById(R.id.champion_name)).getText().toString());

        game.findViewById(R.id.start_game).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // The payment dialog prices the entry at "1.0".
        assertEquals("1.0", ((TextView) pay.findViewById(R.id.wechat_price)).getText().toString());
        pay.findViewById(R.id.wechat_pay).performClick();
        // One WeChat tap shows punch_server_error, posts exactly one PAY_FAIL and dismisses the
        // dialog.
        assertEquals(game.getString(R.string.punch_server_error), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(PayManager.PAY_FAIL), payResults);
        assertTrue(!pay.isShowing());
        screen.pause().stop().destroy();
    }

    @Test
    public void aBonusWithCentsAndAnEndedCountdownAreShownAsTheServerSends() throws Exception {
        server.register("/api/game/main", (request, stub) -> {
            // Starts from the usual stub answer for this path and overwrites two fields, so
            // everything else matches the first test.
            JsonObject info = stub.data(request.path).getAsJsonObject();
            info.getAsJsonObject("game").addProperty("total_money", 1234.05);
            info.getAsJsonObject("punch").addProperty("status", 1);
            return info;
        });
        ActivityController<GameMainActivity> screen = Robolectric.buildActivity(GameMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameMainActivity.class)).setup();
        GameMainActivity game = screen.get();
        TextView bonus = game.findViewById(R.id.issue_bonus);
        awaitMain(() -> bonus.getText().length() > 0);
        // With a value of 1234.05 both decimals are kept: "1,234.05", where the first test showed
        // "1,234.5".
        assertEquals("1,234.05", bonus.getText().toString());

        // the countdown is already over: a tick later the button still offers the check-in
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // With punch status 1 and the countdown over, the button shows game_start_now_text instead
        // of game_start_text.
        assertEquals(game.getString(R.string.game_start_now_text), ((TextView) game.findViewById(R.id.start_game)).getText().toString());
        screen.pause().stop().destroy();
    }
}
