package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the phone's calendar provider (authority com.android.calendar), a part of the phone that this host
 * lacks. It keeps the Calendars, Events and Reminders rows that the app writes and reads in an in-memory SQLite
 * database, answers Instances between two times with one row for each stored event that falls in that range
 * (repeats are not expanded) and gives the events' type. After each write it tells the watchers of the uri it wrote, as
 * the phone's provider does. The start registers it (TestStateReset).
 */
public class PhoneCalendarProvider extends ContentProvider {
    private static final String[] TABLES = {"Calendars", "Events", "Reminders"};
    private static final int INSTANCES = 6;
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            URIS.addURI(CalendarContract.AUTHORITY, TABLES[i].toLowerCase(), i);
            URIS.addURI(CalendarContract.AUTHORITY, TABLES[i].toLowerCase() + "/#", i + TABLES.length);
        }
        URIS.addURI(CalendarContract.AUTHORITY, "instances/when/#/#", INSTANCES);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized SQLiteDatabase db() {
        if (db == null) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, account_name TEXT,"
                    + " account_type TEXT, visible INTEGER, calendar_color INTEGER, calendar_access_level INTEGER,"
                    + " sync_events INTEGER, calendar_timezone TEXT, canOrganizerRespond INTEGER, mutators TEXT)");
            db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
                    + " description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER, duration TEXT,"
                    + " allDay INTEGER DEFAULT 0, rrule TEXT, hasAlarm INTEGER DEFAULT 0, eventStatus INTEGER,"
                    + " eventTimezone TEXT, mutators TEXT)");
            db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                    + " minutes INTEGER, method INTEGER)");
            // an event with no end (a repeat kept with its duration) ends where it starts
            db.execSQL("CREATE VIEW Instances AS SELECT _id AS event_id, dtstart AS begin,"
                    + " ifnull(nullif(dtend, ''), dtstart) AS \"end\", dtstart FROM Events");
        }
        return db;
    }

    /** The table of the uri, or an IllegalArgumentException for a uri this stand-in does not keep. */
    private static String table(Uri uri) {
        int match = URIS.match(uri);
        if (match < 0 || match == INSTANCES) {
            throw new IllegalArgumentException("not kept: " + uri);
        }
        return TABLES[match % TABLES.length];
    }

    /** The selection, narrowed to the row of an item uri (…/events/12). */
    private static String where(Uri uri, String selection) {
        if (URIS.match(uri) < TABLES.length) {
            return selection;
        }
        return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    /** The selection's arguments, then those that the uri adds (an item's row, or the range of instances). */
    private static String[] args(Uri uri, String[] selectionArgs, String... more) {
        if (URIS.match(uri) >= TABLES.length && URIS.match(uri) != INSTANCES) {
            more = new String[]{uri.getLastPathSegment()};
        }
        String[] given = selectionArgs == null ? new String[0] : selectionArgs;
        String[] all = Arrays.copyOf(given, given.length + more.length);
        System.arraycopy(more, 0, all, given.length, more.length);
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (URIS.match(uri) == INSTANCES) {
            String range = "begin <= CAST(? AS INTEGER) AND \"end\" >= CAST(? AS INTEGER)";
            List<String> times = uri.getPathSegments();
            return db().query("Instances", projection, selection == null ? range : "(" + selection + ") AND " + range,
                    args(uri, selectionArgs, times.get(3), times.get(2)), null, null, sortOrder);
        }
        return db().query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        int match = URIS.match(uri);
        return match == 1 ? "vnd.android.cursor.dir/event" : match == 1 + TABLES.length ? "vnd.android.cursor.item/event" : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db().delete(table(uri), where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
