package com.belletro.weather.module.setting.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import static com.belletro.weathercal.MainLooper.awaitMain;

/** Sending feedback from the feedback screen to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackWeaActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void aMessageIsSentShownAndTheInputCleared() throws Exception {
        FeedbackWeaActivity feedback = Robolectric.buildActivity(FeedbackWeaActivity.class,
                new Intent(app, FeedbackWeaActivity.class)).setup().get();
        RecyclerView list = feedback.findViewById(R.id.feedback_content);
        awaitMain(() -> list.getAdapter().getItemCount() > 0);
        int before = list.getAdapter().getItemCount();
        EditText input = feedback.findViewById(R.id.edit_text);

        input.setText("hi");
        feedback.findViewById(R.id.send).performClick();
        assertEquals(app.getString(R.string.content_short), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();

        input.setText("The week view is great");
        feedback.findViewById(R.id.send).performClick();
        awaitMain(() -> list.getAdapter().getItemCount() > before);

        assertEquals(1, server.posted("/api/v1/message").size());
        JsonObject sent = server.posted("/api/v1/message").get(0).getAsJsonObject();
        assertEquals("The week view is great", sent.get("content").getAsString());
        assertEquals(before + 1, list.getAdapter().getItemCount());
        assertTrue(input.getText().toString().isEmpty());
    }
}
