/*
 * Exercises the app's content provider through the application's ContentResolver, with URIs from
 * CalendarUris. One test runs an almanac-day row through insert, update, query and delete, each
 * selected by its date. The other applies two batches to the provider authority. The first batch
 * succeeds. The second fails on its assert operation, and the test checks that its insert was
 * rolled back while the first batch's row stays.
 */
package com.belletro.weather.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calendar provider, reached through a ContentResolver as the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class CalendarProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void almanacDayRowsAreInsertedQueriedUpdatedAndDeleted() {
        ContentValues day = new ContentValues();
        day.put("date", "2026-12-16");
        day.put("lunar", "冬月廿七");
        day.put("almanac_yi", "出行");
        // The returned URI is not checked; the update count that follows shows the row exists.
        resolver.insert(CalendarUris.almanacDayUri, day);

        ContentValues change = new ContentValues();
        change.put("almanac_yi", "嫁娶");
        // update returns the number of rows changed, so 1 means only the inserted date matched.
        assertEquals(1, resolver.update(CalendarUris.almanacDayUri, change, "date = ?", new String[]{"2026-12-16"}));

        // Only almanac_yi was in the change, so lunar must still hold its inserted value.
        try (Cursor c = resolver.query(CalendarUris.almanacDayUri, null, "date = ?", new String[]{"2026-12-16"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("冬月廿七", c.getString(c.getColumnIndexOrThrow("lunar")));
            assertEquals("嫁娶", c.getString(c.getColumnIndexOrThrow("almanac_yi")));
        }
        assertEquals(1, resolver.delete(CalendarUris.almanacDayUri, "date = ?", new String[]{"2026-12-16"}));
        // With no selection the query covers the whole table, so a count of 0 means no rows remain
        // at all.
        try (Cursor c = resolver.query(CalendarUris.almanacDayUri, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void aBatchIsAppliedWholeOrNotAtAll() throws Exception {
        ArrayList<ContentProviderOperation> ok = new ArrayList<>();
        ok.add(ContentProviderOperation.newInsert(CalendarUris.menstrualUri)
                .withValue("begin_date", "1000").withValue("end_date", "2000").build());
        ok.add(ContentProviderOperation.newInsert(CalendarUris.symptomUri)
                .withValue("date", "1000").withValue("mood", 2).build());
        // applyBatch returns one result per operation, so a length of 2 means both inserts ran.
        assertEquals(2, resolver.applyBatch("com.belletro.weathercal.provider", ok).length);

        ArrayList<ContentProviderOperation> failing = new ArrayList<>();
        failing.add(ContentProviderOperation.newInsert(CalendarUris.stepUri)
                .withValue("date", 1L).withValue("count", 500).build());
        // The symptom table holds the single row from the first batch, so expecting 5 fails the
        // assert and the whole batch throws.
        failing.add(ContentProviderOperation.newAssertQuery(CalendarUris.symptomUri).withExpectedCount(5).build());
        try {
            resolver.applyBatch("com.belletro.weathercal.provider", failing);
            fail("the assert operation should fail the batch");
        } catch (OperationApplicationException expected) {
        }
        try (Cursor c = resolver.query(CalendarUris.stepUri, null, null, null, null)) {
            assertEquals("the step row of the failed batch is rolled back", 0, c.getCount());
        }
        // The menstrual row from the successful batch is untouched by the failed one.
        try (Cursor c = resolver.query(CalendarUris.menstrualUri, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
