/*
 * Exercises each subscription screen by the route the app uses: a static start method runs on a
 * bare host activity, and the Intent it records is replayed into Robolectric to build the real
 * screen. subscribeAndReadBack checks the first row's title and button label, clicks subscribe and
 * destroys the screen. It then builds a second instance from the same Intent and expects the
 * cancel label and OrderManager's subscribed flag for the schema. The horoscope screen needs
 * ConstellationUtil.currentConstellation set first, and the @After hook clears that static so
 * later tests start without it.
 */
package com.alvonix.calendar.module.order;

import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alvonix.calendar.module.calendar.OrderManager;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.util.ConstellationUtil;
import com.belletro.weathercal.R;
import com.google.gson.JsonParser;

import java.util.function.Consumer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Each subscription page, opened as the program opens it: subscribing there is kept and shown again on the next visit. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @After
    public void forgetConstellation() {
        ConstellationUtil.currentConstellation = null;
    }

    /** The subscribe button of the page's first row (the subscription itself). */
    private static TextView subscribeButton(Activity page) throws InterruptedException {
        // Waits until the adapter has at least one item, then lays out the list at 1080×1920 so
        // position 0 has a bound view holder holding the button.
        RecyclerView list = page.findViewById(R.id.recycler_view);
        awaitMain(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.subscribe_button);
    }

    private static <A extends Activity> void subscribeAndReadBack(Class<A> screen, Consumer<Activity> start,
            String schema, String title) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        // getNextStartedActivity takes the intent recorded by start; the same Intent object then
        // builds both screen instances.
        Intent open = shadowOf(host).getNextStartedActivity();
        ActivityController<A> first = Robolectric.buildActivity(screen, open).setup();
        TextView button = subscribeButton(first.get());
        // The title is looked up through the button's parent, which ties the title and the button
        // to the same row.
        TextView row = (TextView) ((android.view.View) button.getParent()).findViewById(R.id.title);
        assertEquals(title, row.getText().toString());
        assertEquals(first.get().getString(R.string.menu_order), button.getText().toString());
        button.performClick();
        // Pause, stop and destroy end the first screen before the second is built. The second must
        // therefore show the subscription from stored state, not from the first screen's views.
        first.pause().stop().destroy();

        ActivityController<A> again = Robolectric.buildActivity(screen, open).setup();
        assertEquals(again.get().getString(R.string.cancel_order), subscribeButton(again.get()).getText().toString());
        // Both the label and OrderManager's stored info are checked, so the screen and the stored
        // subscription must agree.
        assertTrue(OrderManager.getInstance().getOrderInfo(schema).isSubscribe());
        again.pause().stop().destroy();
    }

    @Test
    public void subscribingOnEachPageIsKept() throws Exception {
        // The first constellation from the app resources becomes current before the horoscope
        // screen is opened.
        ConstellationUtil.currentConstellation = ConstellationUtil.getConstellations(RuntimeEnvironment.getApplication().getResources()).get(0);
        subscribeAndReadBack(ConstellationSubscribeActivity.class, ConstellationSubscribeActivity::start, "2", "Horoscope");
        subscribeAndReadBack(GameSubscribeActivity.class, GameSubscribeActivity::start, "11", "Early-rising check-in");
        subscribeAndReadBack(DailyTestSubscribeActivity.class, DailyTestSubscribeActivity::start, "15", "Daily test");
        // no tips: the page would report the ones it shows, and an upload outlives the test
        server.register("/tool/GetMessageByTx", (request, s) -> JsonParser.parseString("{\"isfinish\":2,\"data\":[]}"));
        subscribeAndReadBack(HealthSubscribeActivity.class, HealthSubscribeActivity::start, "4", "Health tips");
        subscribeAndReadBack(ShareSubscribeActivity.class, ShareSubscribeActivity::start, "8", "New shares calendar");
        subscribeAndReadBack(StepSubscribeActivity.class, StepSubscribeActivity::start, "10", "Steps");
    }
}
