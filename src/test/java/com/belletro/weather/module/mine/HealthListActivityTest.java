/*
 * Robolectric tests open the health list with a handler registered on the ServerRule for the
 * list's endpoint. They wait with awaitMain until the RecyclerView or the empty layout reflects
 * the reply. The first test also reads back what the screen posted to the report endpoint, whose
 * body carries a JSON string under "dataList".
 */
package com.belletro.weather.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static com.belletro.weathercal.MainLooper.awaitMain;

/** The health tips list of the discovery tab, loaded from the stand-in server, and the exposure report sent back. */
@RunWith(RobolectricTestRunner.class)
public class HealthListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final ServerRule server = new ServerRule();

    private HealthListActivity open() {
        return Robolectric.buildActivity(HealthListActivity.class, new Intent(app, HealthListActivity.class)).setup().get();
    }

    @Test
    public void theLastPageIsListedWithItsEndAndATipOpensItsPage() throws Exception {
        server.register("/tool/GetMessageByTx", (request, s) -> JsonParser.parseString("{\"isfinish\":2,\"data\":["
                + "{\"title\":\"Sleep before eleven\",\"url\":\"http://pages.example/sleep.html\",\"img\":\"\"},"
                + "{\"title\":\"Drink warm water\",\"url\":\"http://pages.example/water.html\",\"img\":\"\"}]}"));
        HealthListActivity health = open();
        RecyclerView list = health.findViewById(R.id.recycler_view);
        // An isfinish of 2 marks this reply as the last page, so the adapter adds an end row after
        // the two tips, giving 3.
        awaitMain(() -> list.getAdapter().getItemCount() == 3);

        // two tips and the page end
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Sleep before eleven", ((TextView) first.findViewById(R.id.title)).getText().toString());
        first.performClick();
        Intent opened = shadowOf(health).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), opened.getComponent().getClassName());
        // The tip's url is passed to PlayActivity unchanged under the "url" extra.
        assertEquals("http://pages.example/sleep.html", opened.getStringExtra("url"));

        // the tips shown are reported to the server
        awaitMain(() -> !server.posted("/api/v2/detail/PushNews").isEmpty());
        // dataList is a JSON string rather than a nested object, so the report is checked by
        // substring for the exposure action type.
        String reported = server.posted("/api/v2/detail/PushNews").get(0).getAsJsonObject().get("dataList").getAsString();
        assertTrue(reported, reported.contains("\"action_type\":\"exp\""));
    }

    @Test
    public void aFailedLoadShowsTheRetryView() throws Exception {
        // the health service answers "not found"
        server.register("/tool/GetMessageByTx", (request, s) -> null);
        HealthListActivity health = open();
        View empty = health.findViewById(R.id.empty_layout);
        // A null reply from the handler reaches the screen as a failed load. It then hides the
        // loading view and shows empty_layout.
        awaitMain(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, health.findViewById(R.id.loading).getVisibility());
    }
}
