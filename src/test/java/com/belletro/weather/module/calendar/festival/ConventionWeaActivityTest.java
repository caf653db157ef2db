package com.belletro.weather.module.calendar.festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belletro.weather.server.StandInServer;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The festival customs page lists the coming festivals and the customs (four a row) and taboos
 * the server sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ConventionWeaActivityTest {
    private StandInServer server;
    private final List<String> festivalQueries = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty("weathercal.server", server.url());
        server.register("/card/festivalcard", (request, s) -> {
            festivalQueries.add(request.param("timestamp"));
            return JsonParser.parseString("[{\"name\":\"元宵节\",\"title\":\"元宵节\",\"desc\":\"正月十五闹花灯\","
                    + "\"url\":\"about:blank\",\"date\":\"20240224\",\"keyword\":[\"花灯\",\"汤圆\"]}]");
        });
        server.register("/card/festivalinfo", (request, s) -> JsonParser.parseString(
                "{\"conventions\":[{\"name\":\"贴春联\"},{\"name\":\"守岁\"},{\"name\":\"拜年\"},{\"name\":\"放鞭炮\"}],"
                        + "\"taboos\":[{\"name\":\"初一\",\"desc\":\"忌扫地\"}]}"));
    }

    @After
    public void stopServer() {
        System.clearProperty("weathercal.server");
        server.close();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void theFestivalsCustomsAndTaboosOfTheServerAreListed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConventionWeaActivity.class);
        intent.putExtra("from", "test");
        intent.putExtra("title", "春节");
        intent.putExtra("web_url", "about:blank");
        intent.putExtra("date", "20240210");
        ConventionWeaActivity activity = Robolectric.buildActivity(ConventionWeaActivity.class, intent).setup().get();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 150 && !texts.contains("忌扫地"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collectTexts(activity.findViewById(com.belletro.weathercal.R.id.recycle_view), texts);
        }

        assertTrue(texts.toString(), texts.contains("元宵节"));
        assertTrue(texts.toString(), texts.contains("贴春联"));
        assertTrue(texts.toString(), texts.contains("放鞭炮"));
        assertTrue(texts.toString(), texts.contains("忌扫地"));
        // festivals are asked for from the day after the page's date
        assertEquals(1, festivalQueries.size());
        assertTrue(Long.parseLong(festivalQueries.get(0)) > 0);
    }
}
