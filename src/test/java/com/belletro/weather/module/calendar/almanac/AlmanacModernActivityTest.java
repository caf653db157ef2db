package com.belletro.weather.module.calendar.almanac;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The almanac articles page lists the articles of the day and opens at the chosen term. */
@RunWith(RobolectricTestRunner.class)
public class AlmanacModernActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void startServer() throws Exception {
        server.register("/almanac/AlmanacArticle", (request, s) -> "2024-3-5".equals(request.param("date"))
                ? JsonParser.parseString("{\"yiji\":{\"bk\":\"宜忌说明\",\"yi\":[{\"title\":\"祭祀\",\"bk\":\"\"}],"
                + "\"ji\":[{\"title\":\"动土\",\"bk\":\"\"}]},\"cs\":{\"title\":\"冲鸡\",\"bk\":\"煞西\"}}")
                : null);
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
    public void theArticlesOfTheDayOpenAtTheChosenTerm() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlmanacModernActivity.class);
        intent.putExtra("date", "2024-3-5");
        // opened on the second index entry, 冲煞, as the almanac page's 冲煞 row does
        intent.putExtra("index", 1);
        AlmanacModernActivity activity = Robolectric.buildActivity(AlmanacModernActivity.class, intent).setup().get();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 150 && !texts.contains("煞西"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collectTexts(activity.findViewById(R.id.recycler_view), texts);
        }

        assertTrue(texts.toString(), texts.contains("冲煞"));
        assertTrue(texts.toString(), texts.contains("冲鸡"));
        assertTrue(texts.toString(), texts.contains("煞西"));
    }
}
