/*
 * Calls the holiday and feedback services that ApiServiceFactory builds, against the ServerRule
 * server, blocking on the first Result each emits. The holiday test captures the signing
 * parameters the request carries. It then passes the response through HolidayStore to check it is
 * filed by year, month and day. The feedback test checks that the post reaches /api/v1/message and
 * that the server's reply is parsed back into a FeedBack with the sent content.
 */
package com.belletro.weather.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alvonix.calendar.data.FeedBack;
import com.alvonix.calendar.data.Holiday;
import com.belletro.weather.data.store.HolidayStore;
import com.belletro.weather.server.ServerRule;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The API services, built by ApiServiceFactory as the app builds them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceFactoryTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void holidaysAreFetchedSignedAndStoredByDate() {
        // Two slots the handler fills: index 0 with appid, index 1 with _sign.
        final String[] sign = new String[2];
        server.register("/api/v2/calendar/holiday", (request, s) -> {
            sign[0] = request.param("appid");
            sign[1] = request.param("_sign");
            JsonObject newYear = new JsonObject();
            newYear.addProperty("name", "New Year");
            // HolidayStore must split "2027-01-01" into year 2027, month 1 and day 1, as the
            // lookup and asserts below expect.
            newYear.addProperty("markTime", "2027-01-01");
            newYear.addProperty("icon", 1);
            JsonArray list = new JsonArray();
            list.add(newYear);
            return list;
        });

        // blockingFirst waits for the observable's first value on the test thread.
        Result<List<Holiday>> result = ApiServiceFactory.getHolidayService().getHoliday("calendar").blockingFirst();

        assertTrue(result.isOk());
        assertEquals("calendar", sign[0]);
        // Only the presence of _sign is checked, not its value.
        assertNotNull(sign[1]);
        HolidayStore.saveHolidays(result.getData());
        // Year 2027 and icon 1 match the single holiday saved from the response.
        List<Holiday> stored = HolidayStore.findHolidaysByYearAndIcon(2027, 1);
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getMonth());
        assertEquals(1, stored.get(0).getDay());
    }

    @Test
    public void aSentFeedbackIsPostedAsAFormAndComesBackAsTheMessage() {
        // The arguments are positional; only the content comes back for checking, together with
        // the count of posts the server recorded.
        Result<FeedBack> result = ApiServiceFactory.getFeedbackService()
                .sendFeedback("tk-1", "-1", "1", "The week view is great", "phone", "imei", "100", "com.belletro.weathercal")
                .blockingFirst();

        assertTrue(result.isOk());
        assertEquals("The week view is great", result.getData().content);
        assertEquals(1, server.posted("/api/v1/message").size());
    }
}
