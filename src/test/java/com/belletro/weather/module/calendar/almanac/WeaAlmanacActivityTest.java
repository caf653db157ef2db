/*
 * These tests seed the almanacday table through the content provider with `AlmanacDay` rows. They
 * then open `WeaAlmanacActivity` from the discovery card, from a deep link, or through `start`
 * with a date. The page loads asynchronously, so each check first polls the title until it shows
 * the expected lunar day, and only then compares the other texts. Days that are not stored come
 * from the ServerRule server; the test reads the same endpoint itself to know what to expect. With
 * the active network removed, the test instead waits for the page's network toast.
 */
package com.belletro.weather.module.calendar.almanac;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.provider.CalendarUris;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.OpenScreens;
import com.belletro.weathercal.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The almanac page opened from the discovery tab's almanac card shows the day kept in the almanacday
 * table; the right arrow shows the next day, and a detail row opens the articles at its term. A link
 * with a date opens that day, and a date picked in the title's picker (solar or lunar) that one. A day not kept comes from the server, and its month is kept;
 * without the network the page says so.
 */
@RunWith(RobolectricTestRunner.class)
public class WeaAlmanacActivityTest {
    /**
     * The `almanacDay` endpoint supplies days missing from the table. One test calls it directly
     * and another replaces its handler.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * `screens.open` builds and returns the main `WeatherActivity` in the first test.
     */
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Writes one almanac day to the provider, with a fixed lunar month, taboos, stems and weekday,
     * and the given lunar day and `yi` text. The date key is unpadded: March 5, 2024 becomes
     * "2024-3-5". That is the same form the intent extra and links carry, which is why the key is
     * returned for comparison.
     */
    private static String store(Calendar date, String lunarDay, String yi) {
        AlmanacDay day = new AlmanacDay();
        day.date = new SimpleDateFormat("yyyy-M-d").format(date.getTime());
        day.lunar_m = "正月";
        day.lunar_d = lunarDay;
        day.almanac_yi = yi;
        day.almanac_ji = "动土";
        day.almanac_bz = "甲辰 丙寅 乙亥";
        day.week = "星期二";
        ContentValues values = new ContentValues();
        // `onAddToDatabase` copies the day's fields into the values, which are then inserted at
        // `almanacDayUri`.
        day.onAddToDatabase(values);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarUris.almanacDayUri, values);
        return day.date;
    }

    /**
     * Runs the main looper and checks the title up to 150 times, 20 ms apart (about three
     * seconds). On a timeout it returns quietly, leaving the assertion that follows to report the
     * mismatch.
     */
    private static void waitForText(WeaAlmanacActivity activity, String text) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView title = activity.findViewById(R.id.title);
            if (title != null && text.contentEquals(title.getText())) {
                return;
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void theCardOpensTheDayAndTheArrowTheNext() throws Exception {
        Calendar today = Calendar.getInstance();
        String todayDate = store(today, "廿五", "祭祀 出行");
        // The clone keeps `today` unchanged. `Calendar.add` rolls across a month end, so the last
        // day of a month is followed by the first of the next.
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        store(tomorrow, "廿六", "嫁娶");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WeatherActivity main = screens.open(Robolectric.buildActivity(WeatherActivity.class));
        // The tab with this id is the discovery tab. Its almanac card appears only after loading,
        // hence the polling loop below.
        main.findViewById(R.id.main_alpha_tab_4).performClick();
        View card = null;
        for (int i = 0; i < 150 && card == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            card = findCard(main.getWindow().getDecorView());
            Thread.sleep(20);
        }
        // If the card never appears, `card` stays null and this call fails the test.
        card.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WeaAlmanacActivity.class.getName(), opened.getComponent().getClassName());
        // The card must pass today's unpadded date, exactly as `store` wrote it.
        assertEquals(todayDate, opened.getStringExtra("date"));

        WeaAlmanacActivity activity = Robolectric.buildActivity(WeaAlmanacActivity.class, opened).setup().get();
        waitForText(activity, "正月廿五");
        assertEquals("正月廿五", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("祭祀 出行", ((TextView) activity.findViewById(R.id.text_should)).getText().toString());
        assertEquals("动土", ((TextView) activity.findViewById(R.id.text_forbid)).getText().toString());

        // The right arrow must move to tomorrow's stored row, whose lunar day differs.
        activity.findViewById(R.id.turn_right).performClick();
        waitForText(activity, "正月廿六");
        assertEquals("嫁娶", ((TextView) activity.findViewById(R.id.text_should)).getText().toString());

        activity.findViewById(R.id.cs_container).performClick();
        Intent articles = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlmanacModernActivity.class.getName(), articles.getComponent().getClassName());
        // The detail row must open the articles screen with index 1.
        assertEquals(1, articles.getIntExtra("index", -1));
    }

    /** The almanac card of the discovery tab, once it shows. */
    private static View findCard(View root) {
        // Returns null until the card has been bound, which keeps the caller polling.
        View lunar = root.findViewById(R.id.text_lunar_date);
        if (lunar == null) {
            return null;
        }
        View card = lunar;
        // Climbs parents from the lunar date text until the view whose parent is the RecyclerView,
        // that is, the card's item view. This relies on the text sitting inside a RecyclerView
        // item.
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        return card;
    }

    @Test
    public void aLinkWithADateOpensThatDay() throws Exception {
        Calendar day = Calendar.getInstance();
        // `set` keeps the current time of day, which does not matter because `store` formats only
        // year, month and day.
        day.set(2024, Calendar.MARCH, 6);
        store(day, "廿六", "嫁娶");
        // a server link (an intent uri) as the theme icon and the banners hand to JumpUtil
        com.belletro.weather.data.JumpInfo link = new com.belletro.weather.data.JumpInfo();
        link.type = com.belletro.weather.data.JumpInfo.TYPE_DEEPLINK;
        // An intent URI: its data carries the date, and the component names the almanac activity.
        // `JumpUtil` turns it into the intent that the host then records as started.
        link.url = "weathercal://almanac?date=2024-3-6#Intent;component=com.belletro.weathercal/"
                + WeaAlmanacActivity.class.getName() + ";end";
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.belletro.weather.util.JumpUtil.jump(host, link);
        Intent opened = shadowOf(host).getNextStartedActivity();

        WeaAlmanacActivity activity = Robolectric.buildActivity(WeaAlmanacActivity.class, opened).setup().get();
        waitForText(activity, "正月廿六");
        assertEquals("正月廿六", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("嫁娶", ((TextView) activity.findViewById(R.id.text_should)).getText().toString());

        // a day picked in the date picker of the title
        day.set(2024, Calendar.MARCH, 5);
        // The day is stored before it is picked, so the page finds it in the table.
        store(day, "廿五", "祭祀");
        activity.findViewById(R.id.title).performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((com.belletro.weather.widget.picker.WheelTime) picker.findViewById(R.id.time_pick)).setDate(2024, 3, 5);
        picker.findViewById(R.id.confirm).performClick();
        waitForText(activity, "正月廿五");
        assertEquals("祭祀", ((TextView) activity.findViewById(R.id.text_should)).getText().toString());

        // a lunar day picked in the picker's lunar mode: 正月廿四 of 2024 is March 4
        day.set(2024, Calendar.MARCH, 4);
        store(day, "廿四", "纳采");
        activity.findViewById(R.id.title).performClick();
        picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.lunar_time).performClick();
        ((com.belletro.weather.widget.picker.WheelTime) picker.findViewById(R.id.time_pick)).setDateWithLeap(2024, 1, 24, false);
        picker.findViewById(R.id.confirm).performClick();
        waitForText(activity, "正月廿四");
        assertEquals("纳采", ((TextView) activity.findViewById(R.id.text_should)).getText().toString());
    }

    @Test
    public void aDayNotStoredComesFromTheServerAndIsKeptWithItsMonth() throws Exception {
        com.google.gson.JsonObject day;
        // The test fetches the server's answer itself so that its expectations match whatever the
        // server sends.
        try (java.io.InputStream in = new java.net.URL(server.url() + "/almanac/almanacDay?date=2024-3-5").openStream()) {
            day = com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), "UTF-8"))
                    .getAsJsonObject().getAsJsonObject("data");
        }
        // The page's title is the lunar month followed by the lunar day, joined with no separator.
        String lunar = day.get("lunar_m").getAsString() + day.get("lunar_d").getAsString();
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WeaAlmanacActivity.start(host, "2024-3-5");
        WeaAlmanacActivity activity = Robolectric.buildActivity(WeaAlmanacActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitForText(activity, lunar);
        assertEquals(lunar, ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // Only the first word of the shown text is compared with the first `yi` entry, which
        // assumes the page joins the entries with spaces.
        assertEquals(day.getAsJsonArray("yi").get(0).getAsString(),
                ((TextView) activity.findViewById(R.id.text_should)).getText().toString().split(" ")[0]);

        // the month of the day is kept for the next time, without the network
        android.database.Cursor kept = null;
        // Another day of the same month shows whether the whole month was stored. Each cursor is
        // closed before querying again. `like` with no wildcard in the argument matches that date
        // exactly.
        for (int i = 0; i < 150 && (kept == null || kept.getCount() == 0); i++) {
            if (kept != null) {
                kept.close();
            }
            Thread.sleep(20);
            kept = RuntimeEnvironment.getApplication().getContentResolver().query(CalendarUris.almanacDayUri, null,
                    "date like ?", new String[]{"2024-3-28"}, null);
        }
        // Exactly one row means that day was written once.
        assertEquals(1, kept.getCount());
        kept.close();
    }

    @Test
    public void withoutTheNetworkADayNotKeptSaysSo() throws Exception {
        // With the handler returning null and no active network, 2024-3-7, which was never stored,
        // cannot be loaded.
        server.register("/almanac/almanacDay", (request, s) -> null);
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WeaAlmanacActivity.start(host, "2024-3-7");
        WeaAlmanacActivity activity = Robolectric.buildActivity(WeaAlmanacActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        String tip = activity.getString(R.string.network_disconnection_tips);
        // Polls the latest toast for the disconnection tip, running the main looper between tries.
        for (int i = 0; i < 150 && !tip.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(tip, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The day's detail views must never have been shown.
        assertEquals(null, activity.findViewById(R.id.text_should));
    }
}
