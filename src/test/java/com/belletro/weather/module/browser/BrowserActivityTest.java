package com.belletro.weather.module.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belletro.weather.data.JumpInfo;
import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.module.calendar.WeatherFragment;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Web pages: the calendar tab's theme icon jumps to its page in the browser screen (which also opens from a ?url link), or by JumpUtil's other routes. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Depth-first search that returns the first WebView under the view, or null when there is
     * none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String loaded(Intent intent) {
        return loaded(BrowserActivity.class, intent);
    }

    /**
     * Builds the given screen with the intent, runs its queued tasks, then reads the last URL its
     * WebView loaded; that is null when nothing was loaded.
     */
    private static String loaded(Class<? extends Activity> screen, Intent intent) {
        Activity page = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
    }

    /** The jump the server gives the calendar tab's theme icon (WeatherPresenter hands it to showThemeIcon), tapped. */
    private static Intent tapThemeJump(WeatherActivity home, String jump) {
        // The JumpInfo goes to every WeatherFragment the activity holds, so the icon acts on that
        // jump when clicked.
        for (Fragment fragment : home.getFragmentManager().getFragments()) {
            if (fragment instanceof WeatherFragment) {
                ((WeatherFragment) fragment).showThemeIcon(new Gson().fromJson(jump, JumpInfo.class));
            }
        }
        // Clicking and then idling lets the jump start its activity before the started intent is
        // read.
        home.findViewById(R.id.themeIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theThemeIconOpensItsPageAndALinkOpensItsUrl() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        WeatherActivity home = controller.get();
        View theme = home.findViewById(R.id.themeIcon);
        // The icon becomes visible only after the server's data arrives; the loop polls for up to
        // 200 × 25 ms, about five seconds.
        for (int i = 0; i < 200 && theme.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        theme.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        // The browser screen started by the icon must load the server's theme.html.
        assertEquals(server.url() + "/files/theme.html", loaded(opened));

        // The url parameter is Uri-encoded so that its own ':' and '/' stay inside the parameter.
        Intent link = new Intent(app, BrowserActivity.class)
                .setData(Uri.parse("weathercal://browser?url=" + Uri.encode(server.url() + "/files/festival.html") + "&title=Festival"));
        assertEquals(server.url() + "/files/festival.html", loaded(link));

        // JumpUtil's other routes from the same icon: an intent uri (kept inside this app) to the play page's ?url link,
        String page = server.url() + "/files/health.html";
        // An intent uri whose component names another package; the assertion below requires the
        // started intent to target this app's package instead.
        Intent inner = tapThemeJump(home, "{'type':2,'name':'Health','url':'weathercal://play?url=" + Uri.encode(page)
                + "#Intent;component=com.other.app/" + PlayActivity.class.getName() + ";end'}");
        assertEquals(app.getPackageName(), inner.getComponent().getPackageName());
        assertEquals(page, loaded(PlayActivity.class, inner));
        // the play page itself,
        Intent play = tapThemeJump(home, "{'type':3,'name':'Health','url':'" + page + "'}");
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(page, loaded(PlayActivity.class, play));
        // a deep link of an app that is not installed: its web page,
        Intent web = tapThemeJump(home, "{'type':5,'url':\"{'package_name':'com.example.absent',"
                + "'deep_link_url':'absentapp://news/1','web_url':'" + page + "','title':'News'}\"}");
        assertEquals(PlayActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
        // and a deep link into an installed app that does not take it: that app is started.
        Intent launched = tapThemeJump(home, "{'type':5,'url':\"{'package_name':'" + app.getPackageName()
                + "','deep_link_url':'absentapp://news/1','web_url':'" + page + "'}\"}");
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                launched.getComponent());
        // Takes the home activity through the rest of its lifecycle.
        controller.pause().stop().destroy();
    }

    @Test
    public void aLinkToAnotherHostsPageLoadsNothing() {
        // A url on a host other than the server's leaves the WebView with no loaded URL.
        assertNull(loaded(new Intent(app, BrowserActivity.class)
                .setData(Uri.parse("weathercal://browser?url=" + Uri.encode("http://pages.example/festival.html")))));
    }

    @Test
    public void aLinkWithoutAUrlStillOpensThePage() {
        // Both screens must take the toolbar title from the title parameter even when no url is
        // given.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(BrowserActivity.class, PlayActivity.class)) {
            Intent link = new Intent(app, screen).setData(Uri.parse("weathercal://browser?title=Festival"));
            Activity page = Robolectric.buildActivity(screen, link).setup().get();
            assertEquals("Festival", ((android.support.v7.widget.Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        }
    }

    @Test
    public void thePsyBotPageGetsTheSignedInUsersNameAsItIs() {
        com.alvonix.calendar.data.account.User user = new com.alvonix.calendar.data.account.User();
        // The nickname contains '&' and the picture holds two comma-separated URLs, one with a
        // space, to show how they reach the page's query.
        user.setNickname("Tom & Jerry");
        user.setPicture("https://example.com/a b.png,https://example.com/c.png");
        com.belletro.weather.module.account.SessionManager.setUser(user);
        com.belletro.weather.module.account.SessionManager.setUserStatus("手机号登录");
        try {
            // Parsing the loaded URL decodes its query, so the assertions compare decoded values.
            Uri sent = Uri.parse(loaded(new Intent(app, BrowserActivity.class)
                    .putExtra("url", "https://bot.biyouxinli.com/lianxin-botserver/openApi/gotoPsyBot?from=calendar")));
            assertEquals("Tom & Jerry", sent.getQueryParameter("userName"));
            // Only the first URL of the comma-separated picture is passed as userIcon.
            assertEquals("https://example.com/a b.png", sent.getQueryParameter("userIcon"));
        } finally {
            // Restores the static session in finally, so a failed assertion still leaves no user
            // for later tests.
            com.belletro.weather.module.account.SessionManager.setUser(null);
            com.belletro.weather.module.account.SessionManager.setUserStatus("");
        }
    }
}
