/*
 * These tests reach `ConventionWeaActivity` in three ways: through `openFirstRow`, through a deep
 * link, or through a hand-built intent. `openFirstRow` loads the holidays, opens the solar-term
 * screen, picks a tab and taps its first row, and hands back that row's title and date. Because
 * sections arrive asynchronously, each test polls `idle` and `collectTexts` until some expected
 * strings appear, then asserts the rest with the collected list as the failure message. The
 * WebView is checked by its last loaded URL. Tests override `/card/festivalcard` to send an empty
 * answer or to record the timestamp each request asks for.
 */
package com.belletro.weather.module.calendar.festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belletro.weather.module.calendar.CalendarDataManager;
import com.belletro.weather.module.remind.solar.SolarTermWeaActivity;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.module.calendar.month.CalendarUtil;
import com.belletro.weathercal.OpenScreens;
import com.belletro.weathercal.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A festival row of the solar-term screen opens the festival customs page: the coming festivals,
 * the customs (four a row), the taboos and the area customs the server sends, and its web page. A
 * festival the server has no page for opens its web page in the browser screen. A row of the holiday
 * tab (its days off joined from the holidays of its name) opens the customs page of its day, and so
 * does a link with its title, date and web page.
 */
@RunWith(RobolectricTestRunner.class)
public class ConventionWeaActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Adds, in depth-first order, the text of every TextView under `view`, attached children only.
     * A TextView is taken as a leaf.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The sleep gives background work time to post its results, and idling then runs those results
     * on the main looper. Callers loop this up to 150 times, about three seconds.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first row of the solar-term screen's festival (0) or holiday (2) tab; the screen it opens. */
    private static Intent openFirstRow(int tab, String[] title) throws Exception {
        // the holidays and festivals the app loads at its start
        CalendarUtil.init(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda count callbacks; the loop below waits for the first
        // one.
        int[] loaded = {0};
        CalendarDataManager.getInstance().loadHolidays(position -> loaded[0]++);
        for (int i = 0; i < 150 && loaded[0] == 0; i++) {
            idle();
        }

        // A host activity records the intent `start` sends, which is then built as the real
        // screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SolarTermWeaActivity.start(host);
        SolarTermWeaActivity terms = Robolectric.buildActivity(SolarTermWeaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ViewPager pager = terms.findViewById(R.id.mViewPager);
        // The pager must open on the festival tab before it is switched.
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(tab, false);
        idle();
        View row = null;
        // The pager may hold more than one page, so each child is tried until one's first row has
        // the tab's marker view: `work_date` for holidays, `all_date` for festivals.
        for (int i = 0; i < pager.getChildCount() && row == null; i++) {
            RecyclerView rows = pager.getChildAt(i).findViewById(R.id.recycler_view);
            if (rows == null) {
                continue;
            }
            // A manual measure and layout at 1080x1920 makes the RecyclerView bind its rows.
            // Without it, the view holder for position 0 would be null.
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            View first = rows.findViewHolderForAdapterPosition(0).itemView;
            row = first.findViewById(tab == 2 ? R.id.work_date : R.id.all_date) != null ? first : null;
        }
        // `title` is an out parameter: index 0 is the row title and index 1 its date text.
        title[0] = ((TextView) row.findViewById(R.id.title)).getText().toString();
        title[1] = ((TextView) row.findViewById(R.id.date)).getText().toString();
        row.performClick();
        Intent opened = null;
        // The screen may be started only after an asynchronous lookup, so this polls for the next
        // started intent.
        for (int i = 0; i < 150 && opened == null; i++) {
            idle();
            opened = shadowOf(terms).getNextStartedActivity();
        }
        return opened;
    }

    @Test
    public void aFestivalRowOpensItsCustomsPage() throws Exception {
        String[] title = new String[2];
        Intent opened = openFirstRow(0, title);
        assertEquals(ConventionWeaActivity.class.getName(), opened.getComponent().getClassName());

        ConventionWeaActivity activity = screens.open(Robolectric.buildActivity(ConventionWeaActivity.class, opened));
        List<String> texts = new ArrayList<>();
        // Waits until two of the expected strings have appeared; all the others are asserted once
        // the loop ends.
        for (int i = 0; i < 150 && !(texts.contains("忌借钱") && texts.contains("元旦")); i++) {
            idle();
            texts.clear();
            collectTexts(activity.findViewById(R.id.recycle_view), texts);
        }

        assertEquals(title[0], opened.getStringExtra("title"));
        assertTrue(texts.toString(), texts.contains("灯会"));
        assertTrue(texts.toString(), texts.contains("元旦"));
        assertTrue(texts.toString(), texts.contains("贴春联"));
        assertTrue(texts.toString(), texts.contains("放鞭炮"));
        assertTrue(texts.toString(), texts.contains("忌借钱"));
        assertTrue(texts.toString(), texts.contains("南方：吃年糕"));
        // the web section shows the page the festival lookup gave
        WebView web = findWebView(activity.getWindow().getDecorView());
        assertNotNull(web);
        // The festival lookup's web page is `/files/festival.html` on the test server.
        assertEquals(server.url() + "/files/festival.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aFestivalTheServerDoesNotKnowOpensItsWebPage() throws Exception {
        // An empty array means the server has no customs page for the festival, so the row must
        // open the browser screen with its title.
        server.register("/card/festivalcard", (request, s) -> new com.google.gson.JsonArray());
        String[] title = new String[2];
        Intent opened = openFirstRow(0, title);
        assertEquals(com.belletro.weather.module.browser.BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(title[0], opened.getStringExtra("title"));
    }

    @Test
    public void aHolidayRowOpensTheCustomsPageOfItsDay() throws Exception {
        String[] title = new String[2];
        Intent opened = openFirstRow(2, title);
        assertEquals(ConventionWeaActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(title[0], opened.getStringExtra("title"));
        // A date text like "2月10日" loses 日 and splits on 月 into "2" and "10". Padded after the
        // current year, this gives yyyy0210, the expected `date` extra.
        String[] monthDay = title[1].replace("日", "").split("月");
        assertEquals(String.format("%d%02d%02d", java.util.Calendar.getInstance().get(java.util.Calendar.YEAR),
                Integer.parseInt(monthDay[0]), Integer.parseInt(monthDay[1])), opened.getStringExtra("date"));
        // The row's web page is passed on unchanged as `web_url`.
        assertEquals(server.url() + "/files/festival.html", opened.getStringExtra("web_url"));
    }

    @Test
    public void aLinkOpensTheCustomsPageOfItsDay() throws Exception {
        List<String> asked = new ArrayList<>();
        // Records each request's `timestamp` and still returns the default data for the path, so
        // the page fills as usual.
        server.register("/card/festivalcard", (request, s) -> {
            asked.add(request.param("timestamp"));
            return s.data(request.path);
        });
        // a server link (an intent uri) as the banners and pushes hand to JumpUtil
        String page = server.url() + "/files/festival.html";
        com.belletro.weather.data.JumpInfo link = new com.belletro.weather.data.JumpInfo();
        link.type = com.belletro.weather.data.JumpInfo.TYPE_DEEPLINK;
        // The title and `web_url` are URI-encoded so that the page address's own `:`, `/` and `?`
        // do not break the link's query.
        link.url = "weathercal://festival?title=" + android.net.Uri.encode("春节") + "&date=20270205&from=push&web_url="
                + android.net.Uri.encode(page) + "#Intent;component=com.belletro.weathercal/"
                + ConventionWeaActivity.class.getName() + ";end";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.belletro.weather.util.JumpUtil.jump(host, link);
        ConventionWeaActivity activity = screens.open(Robolectric.buildActivity(ConventionWeaActivity.class,
                shadowOf(host).getNextStartedActivity()));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 150 && !(texts.contains("元旦") && texts.contains("贴春联")); i++) {
            idle();
            texts.clear();
            collectTexts(activity.findViewById(R.id.recycle_view), texts);
        }

        // The toolbar title comes from the link's `title` parameter.
        assertEquals("春节", ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(texts.toString(), texts.contains("元旦"));
        assertTrue(texts.toString(), texts.contains("贴春联"));
        assertEquals(page, shadowOf(findWebView(activity.getWindow().getDecorView())).getLastLoadedUrl());
        // the coming festivals are asked from the day after the link's date
        java.util.Calendar next = java.util.Calendar.getInstance();
        // Parsing gives local midnight of the day after the link's date. Its milliseconds must be
        // the only timestamp asked for, so exactly one request was made, from that day.
        next.setTime(new java.text.SimpleDateFormat("yyyyMMdd").parse("20270206"));
        assertEquals(java.util.Collections.singletonList(String.valueOf(next.getTimeInMillis())), asked);
    }

    @Test
    public void aPictureOfThePageThatFailsLeavesThePageShown() throws Exception {
        String page = server.url() + "/files/festival.html";
        // A hand-built intent carries the same three extras a link or row would.
        ConventionWeaActivity activity = screens.open(Robolectric.buildActivity(ConventionWeaActivity.class,
                new Intent().putExtra("title", "春节").putExtra("date", "20270205").putExtra("web_url", page)));
        WebView web = activity.findViewById(R.id.convention_web);
        // The client's callbacks are called by hand to play a page load in which one picture
        // fails.
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, page, null);
        // The failing request is a sub-resource (`isForMainFrame` false) with no error object.
        client.onReceivedError(web, new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(server.url() + "/files/absent.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        }, null);
        client.onPageFinished(web, page);

        // A failed sub-resource must not bring up the empty layout in place of the page.
        assertEquals(View.GONE, activity.findViewById(R.id.empty_layout).getVisibility());
    }

    /**
     * Depth-first search that returns the first WebView, in child order, or null if there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
