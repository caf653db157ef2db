/*
 * Exercises the ringtone picker in three ways: choosing a ringtone in its first tab and confirming
 * it, loading the partner web page when a recent partner choice is stored in preferences, and the
 * JavaScript bridge that relays game calls to a listener. Media playback gets fake info and IO
 * work runs on the calling thread, so list loading and previews finish synchronously. The
 * scheduler hook is reset after each test.
 */
package com.belletro.weather.module.remind.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvonix.calendar.module.remind.ringtone.AlarmRingtone;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The reminder ringtone picker: a ringtone tapped in the list and confirmed becomes the one the ringing screen plays. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneWeaActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void theChosenRingtoneIsStored() {
        // A different ringtone is stored first, so the final assertion passes only if the picker
        // saved the new choice.
        SettingPrefs.saveRingtone(new AlarmRingtone("Old bell", "content://media/internal/audio/media/9", false));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RingtoneWeaActivity.start(host);
        RingtoneWeaActivity picker = Robolectric.buildActivity(RingtoneWeaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the first tab: the app's own and the phone's ringtones
        RecyclerView rings = picker.findViewById(R.id.remind_tab_recycler);
        // Layout binds the rows; only rows that fit inside 1080 by 1920 become children, so the
        // search below sees only those.
        rings.measure(0, 0);
        rings.layout(0, 0, 1080, 1920);
        assertTrue(rings.getAdapter().getItemCount() > 0);
        View littleStar = null;
        // Keeps the last child whose subtree shows the name; if no child does, littleStar stays
        // null and the click below throws.
        for (int i = 0; i < rings.getChildCount(); i++) {
            if (hasText(rings.getChildAt(i), "little star")) {
                littleStar = rings.getChildAt(i);
            }
        }
        littleStar.findViewById(R.id.ringtone_item_layout).performClick();
        // Lets the selection's posted work run before confirming.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(picker).clickMenuItem(R.id.remind_add_confirm);

        assertTrue(picker.isFinishing());
        // Read back from the settings rather than from the picker, so this checks what was
        // persisted.
        assertEquals("little star", SettingPrefs.getAlarmRingtone(RuntimeEnvironment.getApplication()).getName());
    }

    @Test
    public void thePartnersPageLoadsOverHttps() {
        // the control switch chose the kuyin partner a moment ago
        com.belletro.weather.util.Prefs.put("last_ring_type", "kuyin");
        com.belletro.weather.util.Prefs.put("last_request_time", System.currentTimeMillis());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RingtoneWeaActivity.start(host);
        RingtoneWeaActivity picker = Robolectric.buildActivity(RingtoneWeaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Checks only the start of the last URL the web view loaded: the https scheme and the
        // partner host.
        assertTrue(shadowOf(picker.getWebView()).getLastLoadedUrl().startsWith("https://iring.diyring.cc/"));
    }

    @Test
    public void theGamePagesCloseAndOpenGamesThroughTheBridge() {
        java.util.List<String> done = new java.util.ArrayList<>();
        // The bridge is used without any web view; its methods are called directly, as page script
        // would call them.
        WebJsBridge bridge = new WebJsBridge();
        bridge.setGameListener(new WebJsBridge.GameListener() {
            @Override public void onCloseGame() {
                done.add("close");
            }

            @Override public void onOpenGame(String gid) {
                done.add("game " + gid);
            }

            @Override public void onOpenGameCenter() {
                done.add("center");
            }
        });
        // The gid query value reaches the listener as a string, so this call records "game 7"; the
        // next call, with the game-center unit, records "center".
        bridge.jsOpenGame("belletro://calendar/discover?unit=game&gid=7");
        bridge.jsOpenGame("belletro://calendar/discover?unit=game_center");
        bridge.jsCloseGame();
        // The order of the list shows that each bridge call reached the listener synchronously and
        // in call order.
        assertEquals(java.util.Arrays.asList("game 7", "center", "close"), done);
    }

    /**
     * Depth-first search of a view tree for a TextView whose text equals the given string.
     * contentEquals compares the CharSequence directly, so styled text matches too, and the first
     * match ends the search.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
