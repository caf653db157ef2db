/*
 * Checks how ReportApiRepository uploads exposure and click reports to the PushNews path against a
 * server rule. A report the server refuses is kept in ReportDatabase and sent with the next
 * upload. A report made soon after a successful upload is held back in the store. A report made
 * while an upload is still running is stored for the next one. submit builds a report from a
 * Health whose sid is set, and then waits on the main looper until the repository's reporting flag
 * clears.
 */
package com.belletro.weather.module.report;

import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvonix.calendar.bean.NewsReportData;
import com.belletro.weather.bean.Health;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.server.StandInServer;
import com.google.gson.JsonObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Exposure and click reports as the health cards submit them: what the server did not take waits for the next upload. */
@RunWith(RobolectricTestRunner.class)
public class ReportApiRepositoryTest {
    private static final String PATH = "/api/v2/detail/PushNews";
    @Rule
    public final ServerRule server = new ServerRule();
    private final ReportApiRepository reports = ReportApiRepository.getInstance();

    private void submit(String sid, String action) throws Exception {
        Health health = new Health();
        health.sid = sid;
        reports.submitReport(new NewsReportData(health, action));
        // awaitMain keeps draining the main looper until reporting is false, which marks that the
        // upload attempt has ended.
        awaitMain(() -> !reports.reporting);
    }

    @Test
    public void aRefusedReportIsKeptAndSentWithTheNextAndOneWithinAMinuteOfAnUploadWaits() throws Exception {
        server.register(PATH, (request, s) -> {
            // Every post answers with a server failure, so the first exposure is posted but not
            // accepted.
            throw new StandInServer.Failure(50000, "busy");
        });
        submit("tip-1", NewsReportData.EXPOSE);
        // One post was made, yet its report is still stored, because the server refused it.
        assertEquals(1, server.posted(PATH).size());
        assertEquals(1, ReportDatabase.loadReports().size());

        server.register(PATH, (request, s) -> new JsonObject());
        submit("tip-1", NewsReportData.CLICK);
        // dataList travels as a JSON string rather than an array, so the check searches its text
        // for both the kept exposure and the new click.
        String sent = server.posted(PATH).get(1).getAsJsonObject().get("dataList").getAsString();
        assertTrue(sent, sent.contains("\"action_type\":\"exp\"") && sent.contains("\"action_type\":\"click\""));
        assertTrue(ReportDatabase.loadReports().isEmpty());

        // Straight after a successful upload there is no third post, and the new report stays
        // stored for later.
        submit("tip-2", NewsReportData.EXPOSE);
        assertEquals(2, server.posted(PATH).size());
        assertEquals(1, ReportDatabase.loadReports().size());
    }

    @Test
    public void aReportMadeWhileAnUploadRunsIsKeptForTheNext() throws Exception {
        // The latch holds the handler open, so the first upload is still running when the second
        // report is made; the ten-second bound stops the handler from hanging the test.
        CountDownLatch answer = new CountDownLatch(1);
        server.register(PATH, (request, s) -> {
            answer.await(10, TimeUnit.SECONDS);
            return new JsonObject();
        });
        Health health = new Health();
        health.sid = "tip-3";
        reports.submitReport(new NewsReportData(health, NewsReportData.EXPOSE));
        awaitMain(() -> server.posted(PATH).size() == 1);
        reports.submitReport(new NewsReportData(health, NewsReportData.CLICK));
        // Both reports sit in the store while the upload runs: the exposure being sent and the
        // click made meanwhile.
        awaitMain(() -> ReportDatabase.loadReports().size() == 2);
        answer.countDown();
        awaitMain(() -> !reports.reporting);

        // Once the server answers, the exposure it took is removed and only the click is left for
        // the next upload.
        assertEquals(1, ReportDatabase.loadReports().size());
        assertEquals(NewsReportData.CLICK, ReportDatabase.loadReports().get(0).action_type);
    }
}
