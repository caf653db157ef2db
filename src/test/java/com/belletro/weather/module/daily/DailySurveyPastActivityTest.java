package com.belletro.weather.module.daily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belletro.weather.server.StandInServer;
import com.belletro.weathercal.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Past tests: the server's list of earlier tests is shown, and a test opens on its question page. */
@RunWith(RobolectricTestRunner.class)
public class DailySurveyPastActivityTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty("weathercal.server", server.url());
        server.register("/tool/GetDailyTestList", (request, s) -> {
            JsonArray tests = new JsonArray();
            String[][] rows = {{"5", "Which season are you?", "12-14"}, {"4", "Which tree are you?", "12-13"}};
            for (String[] row : rows) {
                JsonObject test = new JsonObject();
                test.addProperty("id", Integer.parseInt(row[0]));
                test.addProperty("title", row[1]);
                test.addProperty("date", row[2]);
                tests.add(test);
            }
            JsonObject page = new JsonObject();
            page.addProperty("isfinish", 2);
            page.add("data", tests);
            return page;
        });
    }

    @After
    public void stopServer() {
        System.clearProperty("weathercal.server");
        server.close();
    }

    @Test
    public void theServersPastTestsAreListedAndOpen() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DailySurveyPastActivity.start(host, "discovery");
        DailySurveyPastActivity past = Robolectric.buildActivity(DailySurveyPastActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = past.findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.daily_test_title);
        assertEquals("Which tree are you?", second.getText().toString());

        second.performClick();
        Intent open = shadowOf(past).getNextStartedActivity();
        assertEquals(DailySurveyActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(4, open.getIntExtra("id", 0));
    }
}
