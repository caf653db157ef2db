/*
 * Starts the app from its launcher intent through the splash screen into WeatherActivity, then
 * checks that the discovery tab's cards show what the ServerRule serves, fetching the same data
 * over HTTP to build the expected texts. The other tests bind MineGridIconSection,
 * MineBannerSection and MineNoteSection by hand. Each section gets a SectionConfig, a plain
 * Activity and test data, and its holders are made over FrameLayout rows whose children carry the
 * ids the holders bind. A click is then checked against the intent the section starts. The find
 * helper locates a TextView by its trimmed text.
 */
package com.belletro.weather.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletro.weather.bean.MineTool;
import com.belletro.weather.data.JumpInfo;
import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.module.browser.BrowserActivity;
import com.belletro.weather.module.note.data.Note;
import com.belletro.weather.module.note.ui.NoteDetailsActivity;
import com.belletro.weather.module.note.ui.NoteHomeWeaActivity;
import com.belletro.weather.module.splash.SplashWeaActivity;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The discovery tab of the main screen, reached from the launcher, fills its cards from the stand-in server; the
 * tool grid, banner and note cards made with their data show it and open its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MineToolsFragmentTest {
    /**
     * The Robolectric application of the running test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Serves the almanac and article data the discovery tab requests, and exposes url() and its
     * files so the test can read the same data.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Runs before every test, so each activity built afterwards sees the five permissions granted.
     */
    @Before
    public void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Opens server.url() plus the path, reads the whole body as UTF-8 and parses it as a JSON
     * object; a body that is not an object makes getAsJsonObject throw. The stream is closed by
     * the try-with-resources block.
     */
    private JsonObject serverData(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(server.url() + pathAndQuery).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void theCardsShowTheServersAlmanacFortuneJokesAndHealthTips() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashWeaActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // The splash screen shows a dialog whose goon button is clicked first; idleFor then
        // advances the main looper clock by 1.5 s so tasks delayed up to that long run and the
        // next activity is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.goon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(WeatherActivity.class, next).setup().get();
        // The main screen shows its own dialog with the same goon button.
        ShadowDialog.getLatestDialog().findViewById(R.id.goon).performClick();

        // The fourth tab of the main screen is the discovery tab.
        main.findViewById(R.id.main_alpha_tab_4).performClick();
        View tab = main.getWindow().getDecorView();
        // The date is formatted without zero padding, so a day in March gives a month part of 3
        // rather than 03.
        JsonObject day = serverData("/almanac/almanacDay?date=" + new SimpleDateFormat("yyyy-M-d").format(new Date()))
                .getAsJsonObject("data");
        // The pillars are joined with single spaces, so elements a, b and c become "a b c", and
        // the card must show exactly that text once trimmed.
        StringBuilder pillars = new StringBuilder();
        day.getAsJsonArray("bz").forEach(p -> pillars.append(pillars.length() > 0 ? " " : "").append(p.getAsString()));
        // The expected joke is the content of the first article in the raw file the server serves
        // at /rss/3rd.raw.json.
        String joke = JsonParser.parseString(new String(server.get().file("/rss/3rd.raw.json"), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("articles").get(0).getAsJsonObject().get("content").getAsString();
        // The cards fill asynchronously, so the test waits until the almanac text appears.
        awaitMain(() -> find(tab, pillars.toString()) != null);

        // the almanac card: today's pillars and words
        TextView almanac = find(tab, pillars.toString());
        assertNotNull(almanac);
        assertTrue(((TextView) tab.findViewById(R.id.almanac_yi)).getText().toString()
                .contains(day.getAsJsonArray("yi").get(0).getAsString()));
        // the constellation card: today's fortune of the sign of today's date
        TextView lucky = (TextView) tab.findViewById(R.id.lucky_number);
        assertEquals(View.VISIBLE, lucky.getVisibility());
        // matches covers the whole text, so the lucky number text must end in a digit from 1 to 9.
        assertTrue(lucky.getText().toString().matches(".*[1-9]"));
        // further down: the first joke, and the first two health tips
        View list = almanac;
        // Climbs from the almanac text view to its nearest RecyclerView ancestor, which is the
        // card list; a tree without one would end on a null parent and fail.
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        RecyclerView cards = (RecyclerView) list;
        // The RecyclerView attaches only rows in view, so each pass scrolls to the last card until
        // both tip titles are attached.
        awaitMain(() -> {
            cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
            return find(tab, "冬天喝水的三个小习惯") != null && find(tab, "久坐之后怎样活动") != null;
        });
        assertNotNull(find(tab, "久坐之后怎样活动"));
        // From the top, each pass scrolls another 200 px until the joke's card is attached.
        cards.scrollToPosition(0);
        awaitMain(() -> {
            cards.scrollBy(0, 200);
            return find(tab, joke) != null;
        });
        assertNotNull(find(tab, joke));
    }

    /** Gives the view the id a section's holder binds it by. */
    private static <T extends View> T withId(T view, int id) {
        view.setId(id);
        return view;
    }

    /** A row holding the given views, as a section's layout would. */
    private static ViewGroup row(Context context, View... views) {
        // The holders look up their views by id only, so stacking the children in a FrameLayout is
        // enough.
        ViewGroup row = new FrameLayout(context);
        for (View view : views) {
            row.addView(view);
        }
        return row;
    }

    /** A group of two web pages, as the server's tool list gives it. */
    private static MineTool tool() {
        MineTool tool = new MineTool();
        tool.typeName = "常用工具";
        tool.mold = MineTool.FOUR_GRID;
        tool.list = new ArrayList<>();
        for (String name : new String[]{"万年历", "节气"}) {
            JumpInfo page = new JumpInfo();
            page.type = JumpInfo.TYPE_H5;
            page.name = name;
            page.url = "http://127.0.0.1/" + tool.list.size();
            tool.list.add(page);
        }
        return tool;
    }

    /**
     * The same layout id serves as both item and header layout; the tests pass their own views to
     * the holder factories.
     */
    private static SectionConfig config() {
        return new SectionConfig.SectionConfigBuilder(R.layout.mine_health_section_layout)
                .setHeaderResourceId(R.layout.mine_health_section_layout).build();
    }

    @Test
    public void aGridIconSectionShowsItsToolsUnderTheGroupsNameAndOpensOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MineGridIconSection section = new MineGridIconSection(config(), activity, tool());
        // The two pages of the tool group give two content items.
        assertEquals(2, section.getContentItemCount());

        RecyclerView.ViewHolder header = section.createHeaderViewHolder(row(activity,
                withId(new TextView(activity), R.id.header)));
        section.bindHeaderViewHolder(header);
        assertEquals("常用工具", ((TextView) header.itemView.findViewById(R.id.header)).getText().toString());
        RecyclerView.ViewHolder item = section.createItemViewHolder(row(activity,
                withId(new TextView(activity), R.id.title), withId(new ImageView(activity), R.id.img)));
        // Position 1 binds the second page, so its title and its URL ending in /1 are expected.
        section.bindItemViewHolder(item, 1);
        assertEquals("节气", ((TextView) item.itemView.findViewById(R.id.title)).getText().toString());
        // A click on the whole item view starts BrowserActivity with the page URL in the "url"
        // extra.
        item.itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/1", started.getStringExtra("url"));
    }

    @Test
    public void aBannerSectionShowsItsBannerAndOpensIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the same two-page group, the banner section reports a single item, and position 0
        // binds the first page's URL ending in /0.
        MineBannerSection section = new MineBannerSection(config(), activity, tool());
        assertEquals(1, section.getContentItemCount());

        RecyclerView.ViewHolder item = section.createItemViewHolder(row(activity,
                withId(new ImageView(activity), R.id.pic)));
        section.bindItemViewHolder(item, 0);
        item.itemView.findViewById(R.id.pic).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/0", started.getStringExtra("url"));
    }

    @Test
    public void aNoteSectionShowsItsNoteAndOpensItAndTheNoteList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A single note with id 7 fills only the first slot, so the second slot is hidden and the
        // id must come back in EXTRA_NOTE_ID.
        MineNoteSection section = new MineNoteSection(config(), activity,
                Collections.singletonList(new Note(7, "买牛奶", null, false, 0, false)));

        // The row holds every id the note holder binds: two title and time pairs, three item
        // frames and the more link.
        RecyclerView.ViewHolder item = section.createItemViewHolder(row(activity,
                withId(new TextView(activity), R.id.note_title1), withId(new TextView(activity), R.id.note_time1),
                withId(new TextView(activity), R.id.note_title2), withId(new TextView(activity), R.id.note_time2),
                withId(new FrameLayout(activity), R.id.note_item1), withId(new FrameLayout(activity), R.id.note_item2),
                withId(new TextView(activity), R.id.more), withId(new FrameLayout(activity), R.id.note_item3)));
        section.bindItemViewHolder(item, 0);
        assertEquals("买牛奶", ((TextView) item.itemView.findViewById(R.id.note_title1)).getText().toString());
        assertEquals(View.GONE, item.itemView.findViewById(R.id.note_item2).getVisibility());
        item.itemView.findViewById(R.id.note_item1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra(NoteDetailsActivity.EXTRA_NOTE_ID, -1));
        // The more link opens the note list rather than a single note.
        item.itemView.findViewById(R.id.more).performClick();
        assertEquals(NoteHomeWeaActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first search returning the first TextView whose trimmed text equals the given text
     * exactly, or null when none matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
