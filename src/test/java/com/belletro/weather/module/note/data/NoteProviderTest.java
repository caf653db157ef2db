/*
 * Runs the note content provider end to end through the application's ContentResolver under
 * Robolectric, so each insert, query, update and delete goes through the provider as app code
 * would. The first test follows one note from insert through an edit to deletion and checks the
 * image columns the provider derives from the note's HTML. The second builds stationery and usage
 * rows, then reads the user stationery info path with and without its preset flag.
 */
package com.belletro.weather.module.note.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The note provider, reached through a ContentResolver as the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class NoteProviderTest {
    /**
     * Base of every URI here; each call appends a table or path such as notes, stationeries or
     * user_stationery_info, whose query parameters the provider reads.
     */
    private static final String AUTHORITY = "content://com.belletro.weathercal.NoteProvider/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void aNoteKeepsItsImagesCountedAndListed() {
        ContentValues values = new ContentValues();
        // Two img tags, one quoted with double and one with single quotes, so the derived count
        // should be 2 and the source list a.png;b.png; with a separator after each entry.
        values.put("note", "<p>Trip</p><img src=\"a.png\"/><p>and</p><img src='b.png'>");
        Uri uri = resolver.insert(Uri.parse(AUTHORITY + "notes"), values);
        long id = ContentUris.parseId(uri);
        assertTrue(id > 0);

        try (Cursor c = resolver.query(Uri.parse(AUTHORITY + "notes"), null, "_id = ?", new String[]{"" + id}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow("image_count")));
            assertEquals("a.png;b.png;", c.getString(c.getColumnIndexOrThrow("image_srcs")));
            assertTrue(c.getLong(c.getColumnIndexOrThrow("added_time")) > 0);
        }

        ContentValues edit = new ContentValues();
        edit.put("note", "<p>no pictures now</p>");
        // Replacing the HTML with one that has no img tag must recount: the update reports one row
        // and image_count drops to 0.
        assertEquals(1, resolver.update(Uri.parse(AUTHORITY + "notes"), edit, "_id = ?", new String[]{"" + id}));
        try (Cursor c = resolver.query(Uri.parse(AUTHORITY + "notes"), null, "_id = ?", new String[]{"" + id}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow("image_count")));
        }
        assertEquals(1, resolver.delete(Uri.parse(AUTHORITY + "notes"), "_id = ?", new String[]{"" + id}));
    }

    @Test
    public void userStationeryInfoListsAUsersStationeriesWithThePresets() {
        stationery("used", 0, "1");
        stationery("preset", 1, "20");
        stationery("other", 0, "9");
        ContentValues use = new ContentValues();
        use.put("uid", "u1");
        use.put("stationery_id", "used");
        use.put("last_use_time", 10);
        resolver.insert(Uri.parse(AUTHORITY + "user_stationery"), use);

        // With param_preset=1 the preset row joins u1's used row, preset first; without the flag
        // only u1's own row comes back, and u2 gets an empty list, so the unused non-preset
        // stationery shows in none of the three.
        assertEquals(List.of("preset", "used"), stationeryIds("user_stationery_info?param_uid=u1&param_preset=1"));
        assertEquals(List.of("used"), stationeryIds("user_stationery_info?param_uid=u1"));
        assertEquals(List.of(), stationeryIds("user_stationery_info?param_uid=u2"));
    }

    private void stationery(String id, int preset, String utime) {
        ContentValues values = new ContentValues();
        values.put("stationery_id", id);
        values.put("preset", preset);
        values.put("utime", utime);
        resolver.insert(Uri.parse(AUTHORITY + "stationeries"), values);
    }

    /**
     * Collects stationery_id from every row in cursor order, so the list comparisons also check
     * the order.
     */
    private List<String> stationeryIds(String path) {
        List<String> ids = new ArrayList<>();
        try (Cursor c = resolver.query(Uri.parse(AUTHORITY + path), null, null, null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getString(c.getColumnIndexOrThrow("stationery_id")));
            }
        }
        return ids;
    }
}
