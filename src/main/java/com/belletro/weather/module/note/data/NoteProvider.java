/*
 * Exposes a SQLite file named note.db through content URIs for the notes, notebooks, stationeries,
 * fonts, music, encrypt and user-stationery tables. Each call resolves its URI through the shared
 * static matcher to a table. Query, delete and update then run against that table with the
 * caller's selection, while inserts go through per-table helpers that copy the values and fill
 * defaults. Successful inserts, deletes and updates notify observers on the affected URI. The
 * nested helper creates the schema at version 7 and upgrades older files step by step inside one
 * transaction, and one extra URI runs a raw join listing stationeries by last use.
 */
package com.belletro.weather.module.note.data;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belletro.weather.util.ContentUtils;
import com.belletro.weather.util.LogUtil;

import java.util.ArrayList;

public class NoteProvider extends ContentProvider {
    public static final String TAG = NoteProvider.class.getSimpleName();

    /**
     * Odd codes name a whole table and even codes a single row by numeric id. The switches below
     * act only on odd codes, and code 15 is served only by query.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.belletro.weathercal.NoteProvider", "notes", 1);
        uriMatcher.addURI("com.belletro.weathercal.NoteProvider", "notes/#", 2);
        uriMatcher.addURI("com.belletro.weathercal.NoteProvider", "notebooks", 3);
        uriMatcher.addURI("com.belletro.weathercal.NoteProvider", "notebooks/#", 4);
        uriMatcher.addURI("com.belletro.weathercal.NoteProvider", "stationeries", 5);
        uriMatcher.addURI("com.belletro.weathercal.NoteProvider", "stationeries/#", 6);
        uriMatcher.addURI("com.belletro.weathercal.NoteProvider", "fonts", 7);
        uriMatcher.addURI("com.belletro.weathercal.NoteProvider", "fonts/#", 8);
        uriMatcher.addURI("com.belletro.weathercal.NoteProvider", "music", 9);
        uriMatcher.addURI("com.belletro.weathercal.NoteProvider", "music/#", 10);
        uriMatcher.addURI("com.belletro.weathercal.NoteProvider", "encrypt", 11);
        uriMatcher.addURI("com.belletro.weathercal.NoteProvider", "encrypt/#", 12);
        uriMatcher.addURI("com.belletro.weathercal.NoteProvider", "user_stationery", 13);
        uriMatcher.addURI("com.belletro.weathercal.NoteProvider", "user_stationery/#", 14);
        uriMatcher.addURI("com.belletro.weathercal.NoteProvider", "user_stationery_info", 15);
    }

    /**
     * Set in onCreate, which the platform calls before any query or change reaches the provider.
     */
    private DatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        // Returning true reports a successful load; the database file itself is opened lazily on
        // the first getWritableDatabase call.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor;
        // Code 15 skips the builder, so the caller's projection, selection, arguments and sort
        // order are ignored and the rows come from queryStationeries.
        if (uriMatcher.match(uri) == 15) {
            cursor = queryStationeries(database, uri);
        } else {
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            // For the table cases, the caller's projection, selection and sort order pass through
            // unchanged; no id from the URI is added to the selection.
            switch (uriMatcher.match(uri)) {
                case 1:
                    queryBuilder.setTables("notes");
                    break;
                case 3:
                    queryBuilder.setTables("notebooks");
                    break;
                case 5:
                    queryBuilder.setTables("stationeries");
                    break;
                case 7:
                    queryBuilder.setTables("fonts");
                    break;
                case 9:
                    queryBuilder.setTables("music");
                    break;
                case 11:
                    queryBuilder.setTables("encrypt");
                    break;
                case 13:
                    queryBuilder.setTables("userstationery");
                    break;
                default:
                    break;
            }
            cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
        }
        return cursor;
    }

    /**
     * Lists stationeries a user has applied, joined with userstationery to expose last_use_time as
     * use_time, newest first. A missing or empty param_uid selects join rows whose uid is null;
     * otherwise the uid is bound as the only argument. Only the exact value "1" for param_preset
     * adds the preset rows. Example: uid "u1" and preset "1" give args {"u1"}, one placeholder in
     * the first half, and both halves sorted together.
     */
    public Cursor queryStationeries(SQLiteDatabase database, Uri uri) {
        String uid = uri.getQueryParameter("param_uid");
        String preset = uri.getQueryParameter("param_preset");
        String sql;
        String[] args = null;
        if (TextUtils.isEmpty(uid)) {
            sql = "select stationeries.*,userstationery.last_use_time as use_time " +
                    " from stationeries " +
                    "inner join userstationery on stationeries.stationery_id = userstationery.stationery_id "
                    + "where userstationery.uid is null";
        } else {
            sql = "select stationeries.*,userstationery.last_use_time as use_time "
                    + " from stationeries "
                    + "inner join userstationery on stationeries.stationery_id = userstationery.stationery_id "
                    + "where userstationery.uid = ?";
            args = new String[]{uid};
        }
        if ("1".equals(preset)) {
            // Preset rows use utime cast to an integer as their use_time, so they sort alongside
            // the joined rows; union also drops rows that are identical in every column.
            sql += " union "
                    + "select stationeries.*, cast(stationeries.utime as integer) as use_time "
                    + "from stationeries "
                    + "where preset = 1";
        }
        // Appended after the union, so it orders the combined result, not just the joined half.
        sql += " order by use_time DESC";
        return database.rawQuery(sql, args);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        long id;
        switch (uriMatcher.match(uri)) {
            case 1:
                id = insertNote(contentValues);
                break;
            case 3:
                id = insertNotebook(contentValues);
                break;
            case 5:
                id = insertStationery(contentValues);
                break;
            case 7:
                id = insertFont(contentValues);
                break;
            case 9:
                id = insertMusic(contentValues);
                break;
            case 11:
                id = insertEncrypt(contentValues);
                break;
            case 13:
                id = insertUserStationery(contentValues);
                break;
            default:
                id = 0;
        }
        // SQLiteDatabase.insert returns -1 on failure, and the default case sets 0, so both return
        // null with no notification. Example: a new notes row with id 42 yields the notes URI with
        // /42 appended, and observers are notified on that URI.
        if (id > 0) {
            Uri rowUri = ContentUris.withAppendedId(uri, id);
            // A null context only skips the notification; the row is already written.
            ContentResolver contentResolver = getContext() != null ? getContext().getContentResolver() : null;
            if (contentResolver != null) {
                contentResolver.notifyChange(rowUri, null);
            }
            return rowUri;
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int rows;
        // Music URIs and row-id URIs fall to the default and delete nothing. A null selection
        // removes every row of the chosen table, as SQLiteDatabase.delete does.
        switch (uriMatcher.match(uri)) {
            case 1:
                rows = database.delete("notes", selection, selectionArgs);
                break;
            case 3:
                rows = database.delete("notebooks", selection, selectionArgs);
                break;
            case 5:
                rows = database.delete("stationeries", selection, selectionArgs);
                break;
            case 7:
                rows = database.delete("fonts", selection, selectionArgs);
                break;
            case 11:
                rows = database.delete("encrypt", selection, selectionArgs);
                break;
            case 13:
                rows = database.delete("userstationery", selection, selectionArgs);
                break;
            default:
                rows = 0;
        }
        if (rows > 0) {
            ContentResolver contentResolver = getContext() != null ? getContext().getContentResolver() : null;
            if (contentResolver != null) {
                // Observers are notified on the collection URI that was passed, not on each
                // deleted row.
                contentResolver.notifyChange(uri, null);
            }
        }
        return rows;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        int rows;
        // Fonts report zero rows without touching the database, and music falls to the default, so
        // neither sends a notification.
        switch (uriMatcher.match(uri)) {
            case 1:
                rows = updateNote(contentValues, selection, selectionArgs);
                break;
            case 3:
                rows = updateNotebook(contentValues, selection, selectionArgs);
                break;
            case 5:
                rows = updateStationery(contentValues, selection, selectionArgs);
                break;
            case 7:
                rows = 0;
                break;
            case 11:
                rows = updateEncrypt(contentValues, selection, selectionArgs);
                break;
            case 13:
                rows = updateUserStationery(contentValues, selection, selectionArgs);
                break;
            default:
                rows = 0;
        }
        if (rows > 0) {
            ContentResolver contentResolver = getContext() != null ? getContext().getContentResolver() : null;
            if (contentResolver != null) {
                contentResolver.notifyChange(uri, null);
            }
        }
        return rows;
    }

    /**
     * Works on a copy, so the caller's ContentValues stay unchanged. Both timestamps share one
     * clock reading, so a new note has added_time equal to modified_time unless the caller set
     * them. A missing note becomes an empty string, so fillImageFields always has text to scan.
     */
    public long insertNote(ContentValues values) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        ContentValues v = values != null ? new ContentValues(values) : new ContentValues();
        Long currentTime = System.currentTimeMillis();
        if (!v.containsKey("added_time")) {
            v.put("added_time", currentTime);
        }
        if (!v.containsKey("modified_time")) {
            v.put("modified_time", currentTime);
        }
        if (!v.containsKey("note")) {
            v.put("note", "");
        }
        fillImageFields(v);

        return database.insert("notes", "note", v);
    }

    public long insertNotebook(ContentValues values) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        ContentValues v = values != null ? new ContentValues(values) : new ContentValues();
        // containsKey is true for a key explicitly set to null, so only an absent name gets the
        // empty-string default.
        if (!v.containsKey("name")) {
            v.put("name", "");
        }

        return database.insert("notebooks", "name", v);
    }

    public long insertFont(ContentValues values) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        ContentValues v = values != null ? new ContentValues(values) : new ContentValues();
        // No defaults are added; an empty value set still inserts a row because font_id is named
        // as the column SQLite may fill with null.
        return database.insert("fonts", "font_id", v);
    }

    public long insertStationery(ContentValues values) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        ContentValues v = values != null ? new ContentValues(values) : new ContentValues();
        if (!v.containsKey("stationery_name")) {
            v.put("stationery_name", "");
        }

        return database.insert("stationeries", "stationery_name", v);
    }

    public long insertMusic(ContentValues values) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues v = values != null ? new ContentValues(values) : new ContentValues();
        // With no null-column name, an empty value set makes the insert fail and return -1, which
        // insert turns into a null URI. The same holds for insertEncrypt and insertUserStationery.
        return database.insert("music", null, v);
    }

    public long insertEncrypt(ContentValues values) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues v = values != null ? new ContentValues(values) : new ContentValues();
        return database.insert("encrypt", null, v);
    }

    public long insertUserStationery(ContentValues values) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues v = values != null ? new ContentValues(values) : new ContentValues();
        return database.insert("userstationery", null, v);
    }

    /**
     * Unlike insertNote, this runs fillImageFields on the caller's own values, so derived image
     * fields are written into that object before the update.
     */
    public int updateNote(ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        fillImageFields(values);
        return database.update("notes", values, selection, selectionArgs);
    }

    public int updateNotebook(ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        return database.update("notebooks", values, selection, selectionArgs);
    }

    public int updateStationery(ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        return database.update("stationeries", values, selection, selectionArgs);
    }

    public int updateEncrypt(ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        return database.update("encrypt", values, selection, selectionArgs);
    }

    public int updateUserStationery(ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        return database.update("userstationery", values, selection, selectionArgs);
    }

    /**
     * Opens note.db at schema version 7. A fresh file gets the full current schema from onCreate,
     * while an older file runs onUpgrade instead; the two never run on the same open.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        protected DatabaseHelper(Context context) {
            super(context, "note.db", null, 7);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtil.debugWithTag(TAG, "onCreate note database");
            // Column lists here must equal the result of applying every upgrade step, so a new
            // install and an upgraded one end with the same columns.
            final String CREATE_TABLE_NOTES = "CREATE TABLE notes (_id INTEGER PRIMARY KEY,note TEXT,note_tag TEXT DEFAULT 'D04',"
                    + "notebook_name TEXT DEFAULT '\u5168\u90e8\u8bb0\u4e8b',added_time INTEGER,modified_time INTEGER,"
                    + "notebook_id INTEGER NOT NULL DEFAULT -1,default_note INTEGER NOT NULL DEFAULT 0,meeting_id TEXT, "
                    + "last_use_stationery TEXT, encrypt INTEGER NOT NULL DEFAULT 0, image_count INTEGER NOT NULL DEFAULT -1, "
                    + "image_srcs TEXT, stickie_time INTEGER DEFAULT 0, is_lunar INTEGER, note_time INTEGER, music_id INTEGER, "
                    + "music_online_id TEXT, comprehend TEXT,uid TEXT,show_comprehend INTEGER,uuid TEXT,updatetime INTEGER,"
                    + "status INTEGER NOT NULL DEFAULT 0,show_time INTEGER);";

            final String CREATE_TABLE_NOTEBOOKS = "CREATE TABLE notebooks (_id INTEGER PRIMARY KEY,added_time INTEGER,"
                    + "modified_time INTEGER,uid TEXT,uuid TEXT,updatetime INTEGER,status INTEGER NOT NULL DEFAULT 0,name TEXT);";

            final String CREATE_TABLE_STATIONERIES = "CREATE TABLE stationeries (_id INTEGER PRIMARY KEY, stationery_id TEXT, stationery_name TEXT, "
                    + "header_url TEXT, body_url TEXT, footer_url TEXT, title_font_size TEXT, title_font_color TEXT, "
                    + "body_font_size TEXT, body_font_color TEXT, left_margin TEXT, right_margin TEXT, top_margin TEXT, "
                    + "bottom_margin TEXT, line_spacing TEXT, paragraph_spacing TEXT, letter_spacing TEXT, thumbnail_url TEXT, "
                    + "priview_url TEXT, font TEXT, utime TEXT, price FLOAT NOT NULL DEFAULT 0.00, tag_id TEXT,"
                    + "preset INTEGER NOT NULL DEFAULT 0, personalize_apply INTEGER NOT NULL DEFAULT 0 );";

            final String CREATE_TABLE_FONTS = "CREATE TABLE fonts (_id INTEGER PRIMARY KEY, font_id TEXT, name TEXT, url TEXT,"
                    + "path TEXT, hash TEXT, version TEXT);";

            final String CREATE_TABLE_MUSIC = "CREATE TABLE music (_id INTEGER PRIMARY KEY,name TEXT, onlineurl TEXT, "
                    + "singer TEXT, path TEXT, ring TEXT, uniquekey TEXT);";

            final String CREATE_TABLE_ENCRYPT = "CREATE TABLE encrypt (_id INTEGER PRIMARY KEY,uid TEXT, pattern TEXT, enable INTEGER);";

            final String CREATE_TABLE_USER_STATIONERY = "CREATE TABLE userstationery (_id INTEGER PRIMARY KEY,uid TEXT, "
                    + "stationery_id TEXT, last_use_time INTEGER);";

            db.execSQL(CREATE_TABLE_NOTES);
            db.execSQL(CREATE_TABLE_NOTEBOOKS);
            db.execSQL(CREATE_TABLE_STATIONERIES);
            db.execSQL(CREATE_TABLE_FONTS);
            db.execSQL(CREATE_TABLE_MUSIC);
            db.execSQL(CREATE_TABLE_ENCRYPT);
            db.execSQL(CREATE_TABLE_USER_STATIONERY);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.debug("upgrade note db from " + oldVersion + " to " + newVersion);
            // All steps share one transaction, so if any ALTER fails, none of the steps stay
            // applied. Steps are cumulative: a version-4 file runs only the <5, <6 and <7 steps,
            // in that order.
            db.beginTransaction();
            try {
                if (oldVersion < 2) {
                    addLunarTimeColumns(db);
                }
                if (oldVersion < 3) {
                    addMusicTable(db);
                }
                if (oldVersion < 4) {
                    addComprehendColumns(db);
                }
                if (oldVersion < 5) {
                    createEncryptTable(db);
                }
                if (oldVersion < 6) {
                    addUidAndUserStationery(db);
                }
                if (oldVersion < 7) {
                    addUuidAndStatus(db);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // The failure is logged and rethrown so the open fails and the version stays old.
                LogUtil.error("exception upgrade note db from " + oldVersion + " to " + newVersion);
                throw new RuntimeException(e);
            } finally {
                db.endTransaction();
            }
        }

        /**
         * upgrade => 7
         */
        private void addUuidAndStatus(SQLiteDatabase db) {
            // 增加 music_online_id
            db.execSQL("ALTER TABLE notes ADD music_online_id TEXT");
            // notes 表
            db.execSQL("ALTER TABLE notes ADD uuid TEXT");
            db.execSQL("ALTER TABLE notes ADD updatetime INTEGER");
            // SQLite accepts adding a NOT NULL column only because a default is given; existing
            // rows get status 0.
            db.execSQL("ALTER TABLE notes ADD status INTEGER NOT NULL DEFAULT 0");
            // 笔记本
            db.execSQL("ALTER TABLE notebooks ADD uuid TEXT");
            db.execSQL("ALTER TABLE notebooks ADD updatetime INTEGER");
            db.execSQL("ALTER TABLE notebooks ADD status INTEGER NOT NULL DEFAULT 0");
        }

        /**
         * Version 2 step: adds the lunar flag and two time columns to notes.
         */
        public void addLunarTimeColumns(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE notes ADD is_lunar INTEGER");
            db.execSQL("ALTER TABLE notes ADD note_time INTEGER");
            db.execSQL("ALTER TABLE notes ADD show_time INTEGER");
        }

        public void addMusicTable(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE notes ADD music_id INTEGER");
            // Must stay identical to the music table in onCreate so that upgraded and fresh files
            // match.
            final String CREATE_TABLE_MUSIC = "CREATE TABLE music (_id INTEGER PRIMARY KEY,name TEXT, onlineurl TEXT, "
                    + "singer TEXT, path TEXT, ring TEXT, uniquekey TEXT);";
            db.execSQL(CREATE_TABLE_MUSIC);
        }

        private void addComprehendColumns(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE notes ADD comprehend TEXT");
            db.execSQL("ALTER TABLE notes ADD show_comprehend INTEGER");
        }

        /**
         * create new table for upgrade
         */
        private void createEncryptTable(SQLiteDatabase db) {
            // Same statement as in onCreate, so upgraded and fresh files match.
            final String CREATE_TABLE_ENCRYPT = "CREATE TABLE encrypt (_id INTEGER PRIMARY KEY,uid TEXT, pattern TEXT, enable INTEGER);";

            db.execSQL(CREATE_TABLE_ENCRYPT);
        }

        /**
         * 添加 uid 字段并添加记录 userStationery 的表
         *
         * @param db 数据库
         */
        private void addUidAndUserStationery(SQLiteDatabase db) {
            // Version 6 step: both tables get uid before the user-stationery table is created.
            db.execSQL("ALTER TABLE notes ADD uid TEXT");
            db.execSQL("ALTER TABLE notebooks ADD uid TEXT");

            final String CREATE_TABLE_USER_STATIONERY = "CREATE TABLE userstationery (_id INTEGER PRIMARY KEY,uid TEXT, "
                    + "stationery_id TEXT, last_use_time INTEGER);";
            db.execSQL(CREATE_TABLE_USER_STATIONERY);
        }
    }

    /**
     * Derives image_count and image_srcs from the note text. Nothing happens when note is absent
     * or null, or when both image fields are already set; if either is missing, both are
     * overwritten. Example: found sources a.png and b.png give image_count 2 and image_srcs
     * "a.png;b.png;", with each entry followed by a semicolon. A null list leaves both fields
     * untouched.
     */
    public void fillImageFields(ContentValues values) {
        String content = values.getAsString("note");
        if (content == null) {
            return;
        }

        if (!values.containsKey("image_count") || !values.containsKey("image_srcs")) {
            ArrayList<String> list = ContentUtils.getImageSrcs(content);
            if (list != null) {
                values.put("image_count", list.size());
                StringBuilder builder = new StringBuilder();
                for (String url : list) {
                    builder.append(url).append(";");
                }
                values.put("image_srcs", builder.toString());
            }
        }
    }
}
