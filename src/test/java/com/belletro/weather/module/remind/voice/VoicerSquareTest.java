/*
 * Serves a two-voice list from a server rule, opens the voice square from the add screen for a
 * result, and waits for the list to arrive. It then previews the second voice, puts it to use and
 * hands the result back to the add screen. The handler and the media info provider are set in
 * @Before, ahead of building the square, because the square asks for its list as soon as it
 * starts. The test checks that the preview keeps playing, that the chosen value comes back, and
 * that the listen button appears on the to-do.
 */
package com.belletro.weather.module.remind.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belletro.weather.module.remind.todo.AddTodoWeaActivity;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The voice square: the voices come from the server, and the one put to use goes back to the to-do being added. */
@RunWith(RobolectricTestRunner.class)
public class VoicerSquareTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void startServer() throws Exception {
        // The preview plays the intro sound first: the stand-in player is told it lasts a second.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each voice sends the same string as name and value, so the value the square returns is
        // the first string of its pair; download_num is sent as a string and icon as empty.
        server.register("/staticData/kdxf", (request, s) -> {
            JsonArray cloud = new JsonArray();
            String[][] voices = {{"xiaoyan", "Xiaoyan"}, {"xiaofeng", "Xiaofeng"}};
            for (String[] voice : voices) {
                JsonObject bean = new JsonObject();
                bean.addProperty("name", voice[0]);
                bean.addProperty("value", voice[0]);
                bean.addProperty("show_name", voice[1]);
                bean.addProperty("download_num", "12");
                bean.addProperty("icon", "");
                cloud.add(bean);
            }
            // The voices are sent under the "cloud" key of the answer object.
            JsonObject square = new JsonObject();
            square.add("cloud", cloud);
            return square;
        });
    }

    @Test
    public void theVoicePutToUseIsShownOnTheTodo() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddTodoWeaActivity.start(host);
        AddTodoWeaActivity add = Robolectric.buildActivity(AddTodoWeaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.remind_item_voice).performClick();
        // This call gives both the intent and the request code the add screen used; the same
        // intent later goes to receiveResult, so the answer reaches the matching request.
        ShadowActivity.IntentForResult forSquare = shadowOf(add).getNextStartedActivityForResult();

        VoicerSquareWeaActivity square = Robolectric.buildActivity(VoicerSquareWeaActivity.class, forSquare.intent).setup().get();
        RecyclerView voices = square.findViewById(R.id.voicer_recyclerview);
        // The list loads off the main thread, so this loop sleeps 50 ms and drains the main looper
        // up to 100 times, about five seconds. It stops once the adapter exists with two rows; if
        // that never happens, the assertion below fails.
        for (int i = 0; i < 100 && (voices.getAdapter() == null || voices.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, voices.getAdapter().getItemCount());
        voices.measure(0, 0);
        voices.layout(0, 0, 1080, 1920);
        View second = voices.findViewHolderForAdapterPosition(1).itemView;
        second.findViewById(R.id.voice_square_item_layout).performClick(); // its preview plays
        second.findViewById(R.id.voice_square_item_use_btn).performClick();
        // putting the voice to use while its preview plays keeps it playing
        voices.measure(0, 0);
        voices.layout(0, 0, 1080, 1920);
        ImageView status = voices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.voice_square_play_status_img);
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the check
        // shows the pause icon, which is shown while a preview plays.
        assertEquals(R.drawable.voice_pause, shadowOf(status.getDrawable()).getCreatedFromResId());
        // Pressing back is what makes the square set RESULT_OK with the chosen voice in the result
        // intent.
        square.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(square).getResultCode());
        Intent chosen = shadowOf(square).getResultIntent();
        assertEquals("xiaofeng", chosen.getStringExtra("voicer_value"));
        // receiveResult routes the result through the add screen's onActivityResult with the
        // request code that belongs to this intent.
        shadowOf(add).receiveResult(forSquare.intent, Activity.RESULT_OK, chosen);
        assertEquals(View.VISIBLE, add.findViewById(R.id.voice_listen_btn).getVisibility());
    }
}
