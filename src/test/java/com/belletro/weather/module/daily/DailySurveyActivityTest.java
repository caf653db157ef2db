/*
 * Checks DailySurveyActivity against a test detail answer registered before each run. The handler
 * echoes test_id back as the id and returns two answers with ids 70 and 71. A session token is set
 * for the run and cleared after it. The test starts the survey through DailySurveyActivity.start
 * from a plain activity and waits for the answers to load. It then picks B, checks the reading and
 * the share row, and polls the server for the posted upload.
 */
package com.belletro.weather.module.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Today's test: the question and its answers come from the server; a picked answer shows its reading with the share buttons and is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class DailySurveyActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void startServer() throws Exception {
        server.register("/tool/GetDetailTest", (request, s) -> {
            JsonObject details = new JsonObject();
            // Echoes the requested id. A request without test_id would make parseInt throw.
            details.addProperty("id", Integer.parseInt(request.param("test_id")));
            details.addProperty("title", "Which season are you?");
            details.addProperty("question", "Pick the weather you like best.");
            JsonArray answers = new JsonArray();
            String[][] rows = {{"A", "Sun", "You are summer."}, {"B", "Snow", "You are winter."}};
            for (int i = 0; i < rows.length; i++) {
                JsonObject answer = new JsonObject();
                // Ids are 70 + i, so A is 70 and B is 71, which the upload check expects for B.
                answer.addProperty("id", 70 + i);
                answer.addProperty("option", rows[i][0]);
                answer.addProperty("answer", rows[i][1]);
                answer.addProperty("desc", rows[i][2]);
                answers.add(answer);
            }
            details.add("answer", answers);
            return details;
        });
        SessionManager.setToken("tk-survey");
    }

    @After
    public void stopServer() {
        SessionManager.setToken(null);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aPickedAnswerShowsItsReadingAndIsUploaded() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DailySurveyActivity.start(host, 7, "discovery");
        // Builds the survey from the intent that start() left on the host, so the extras it sets
        // are the ones read.
        DailySurveyActivity survey = Robolectric.buildActivity(DailySurveyActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView answerB = survey.findViewById(R.id.daily_test_details_answer_b);
        // The answers arrive asynchronously, so the second answer's text is awaited before
        // anything is clicked.
        waitFor(() -> "Snow".contentEquals(answerB.getText()));
        assertEquals("Which season are you?", ((TextView) survey.findViewById(R.id.daily_test_details_title)).getText().toString());

        answerB.performClick();
        assertEquals(View.VISIBLE, survey.findViewById(R.id.daily_test_result_container).getVisibility());
        String reading = ((TextView) survey.findViewById(R.id.daily_test_details_result_content)).getText().toString();
        // Only the ending is checked, since the reading may carry text before the answer's desc.
        assertTrue(reading, reading.endsWith("You are winter."));
        assertTrue(survey.findViewById(R.id.daily_test_share_wechat).isShown());

        // The upload is sent in the background, so the server's record of posts to that path is
        // polled until it holds one.
        waitFor(() -> !server.posted("/tool/UploadDailyTest").isEmpty());
        JsonObject upload = server.posted("/tool/UploadDailyTest").get(0).getAsJsonObject();
        assertEquals("7", upload.get("test_id").getAsString());
        // Picking B must upload B's id, 71.
        assertEquals("71", upload.get("answer_id").getAsString());
    }
}
