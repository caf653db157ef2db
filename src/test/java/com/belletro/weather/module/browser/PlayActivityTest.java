package com.belletro.weather.module.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belletro.weather.module.setting.about.AboutWeaActivity;
import com.belletro.weathercal.R;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The legal pages opened from About in the web page screen, from the app's own assets. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theLegalPagesOpenFromTheBundledPages() throws Exception {
        AboutWeaActivity about = Robolectric.buildActivity(AboutWeaActivity.class, new Intent(app, AboutWeaActivity.class))
                .setup().get();
        // Layout gives the RecyclerView its children so the rows can be searched.
        RecyclerView rows = about.findViewById(R.id.about_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        // Each entry holds the row label, the title the page must show and the asset path it
        // loads; the privacy policy row is titled with legal_agreement.
        String[][] pages = {{app.getString(R.string.privacy_policy), app.getString(R.string.legal_agreement), "legal/legal_weather.html"},
                {app.getString(R.string.user_agreement), app.getString(R.string.user_agreement), "legal/agreement_weather.html"}};
        for (String[] page : pages) {
            View row = null;
            // Scans every visible row and keeps the last one holding the label.
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (find(rows.getChildAt(i), page[0]) != null) {
                    row = rows.getChildAt(i);
                }
            }
            row.performClick();
            Intent opened = shadowOf(about).getNextStartedActivity();
            assertEquals(PlayActivity.class.getName(), opened.getComponent().getClassName());

            PlayActivity shown = Robolectric.buildActivity(PlayActivity.class, opened).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page[1], ((Toolbar) shown.findViewById(R.id.toolbar)).getTitle().toString());
            WebView web = (WebView) find(shown.findViewById(R.id.container), null);
            String url = shadowOf(web).getLastLoadedUrl();
            assertEquals("file:////android_asset/" + page[2], url);
            // Opening the asset proves the page the screen loads is bundled with the app.
            try (InputStream in = app.getAssets().open(page[2])) {
                assertNotNull(in);
            }
        }
    }

    @Test
    public void aLinkOpensOnlyThePagesOfTheAppsWebHost() {
        String own = "http://portal.example/app/help.html";
        // A URL on the portal.example host is loaded unchanged, while one on another host loads
        // nothing.
        assertEquals(own, linked(own));
        assertNull(linked("http://pages.example/help.html"));
    }

    /** The address the play page loads for a ?url link. */
    private String linked(String url) {
        // The url parameter is Uri-encoded so that its own separators stay inside the parameter.
        Intent link = new Intent(app, PlayActivity.class).setData(Uri.parse("weathercal://play?url=" + Uri.encode(url)));
        PlayActivity shown = Robolectric.buildActivity(PlayActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) find(shown.findViewById(R.id.container), null)).getLastLoadedUrl();
    }

    /** The view showing the text, or with a null text the first WebView. */
    private static View find(View view, String text) {
        // With a null text the search matches the first WebView; otherwise it matches a TextView
        // whose text equals the given string.
        if (text == null ? view instanceof WebView
                : view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Children are searched in order, depth first, and the first match is returned; null means
        // nothing matched.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
