/*
 * Robolectric tests open the jokes page through LaughDetailActivity.start on a bare host and wait
 * with awaitMain for the list to appear. They compare the shown joke with the same data the
 * ServerRule serves at "/rss/3rd.raw". Jokes are held on the CalendarDataManager singleton and the
 * shown index in EmptySection's static mIndex. One method runs both Before and After each test to
 * reset both, forcing a fresh load.
 */
package com.belletro.weather.module.mine;

import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.module.calendar.CalendarDataManager;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The jokes page: jokes from the server, the next one on "exchange", the source page on the link; no row without jokes. */
@RunWith(RobolectricTestRunner.class)
public class LaughDetailActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * The jokes are kept by the app's data manager for the whole run, and the joke shown is one index for the card
     * and this page: none before this test, none left after it, and the first joke shown again.
     */
    @Before
    @After
    public void forgetJokes() {
        ReflectionHelpers.setField(CalendarDataManager.getInstance(), "jokeArticles", null);
        EmptySection.mIndex = 0;
    }

    @Test
    public void aJokeIsShownTheNextOneOnExchangeAndItsSourceOpens() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LaughDetailActivity.start(host);
        LaughDetailActivity jokes = Robolectric.buildActivity(LaughDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = jokes.findViewById(R.id.recycler_view);
        // Waiting on both conditions ensures position 0 exists before its view holder is fetched
        // below.
        awaitMain(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        String first = ((TextView) row.findViewById(R.id.content)).getText().toString();
        // The expected text is read from the server's own data rather than written here, so the
        // test follows whatever that data holds.
        assertEquals(server.data("/rss/3rd.raw").getAsJsonObject().getAsJsonArray("articles").get(0)
                .getAsJsonObject().get("content").getAsString(), first);

        // exchange swaps the joke within the same row. After idling and a fresh layout, position 0
        // is bound again and its text must differ.
        row.findViewById(R.id.exchange).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 1080, 1920);
        row = list.findViewHolderForAdapterPosition(0).itemView;
        assertNotEquals(first, ((TextView) row.findViewById(R.id.content)).getText().toString());

        row.findViewById(R.id.link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent source = shadowOf(jokes).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), source.getComponent().getClassName());
        // The source link is built on the server's base URL, so it is compared with server.url()
        // plus the page path.
        assertEquals(server.url() + "/files/laugh.html", source.getStringExtra("url"));
    }

    @Test
    public void noJokesFromTheServerShowNoRow() throws Exception {
        // registerRaw replaces the "/rss/3rd" reply with an empty articles array and no error.
        server.get().registerRaw("/rss/3rd", (request, s) -> JsonParser.parseString("{\"err\":0,\"err_msg\":\"\",\"articles\":[]}"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LaughDetailActivity.start(host);
        LaughDetailActivity jokes = Robolectric.buildActivity(LaughDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = jokes.findViewById(R.id.recycler_view);
        // Only visibility is awaited here, because the item count is expected to stay at 0.
        awaitMain(() -> list.getVisibility() == View.VISIBLE);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
