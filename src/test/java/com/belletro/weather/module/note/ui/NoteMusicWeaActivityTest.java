package com.belletro.weather.module.note.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** Background music for a note: the online list comes from the server and a tapped track becomes the choice. */
@RunWith(RobolectricTestRunner.class)
public class NoteMusicWeaActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTrackOfTheOnlineListBecomesTheChoice() {
        // as the note editor's music item opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteMusicWeaActivity.class);
        NoteMusicWeaActivity music = Robolectric.buildActivity(NoteMusicWeaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView online = music.findViewById(R.id.online_music);
        online.measure(0, 0);
        online.layout(0, 0, 1080, 1920);
        View track = withText(online, "Quiet harbour");
        while (track.getParent() != online) {
            track = (View) track.getParent();
        }

        track.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Quiet harbour", ((TextView) music.findViewById(R.id.music_select_text)).getText().toString());
    }
}
