/*
 * Exposes a local SQLite database through a ContentProvider, mapping each of five content paths to
 * the table of the same name. Queries, inserts, updates and deletes are passed straight to the
 * database for that table. applyBatch runs a whole batch inside one transaction. DatabaseHelper
 * creates the schema for new installs and migrates older databases step by step up to version 7.
 * dump prints the stored account and the menstrual and symptom rows for diagnostics.
 */
package com.belletro.weather.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.belletro.weather.AppState;
import com.belletro.weather.data.account.AccountSync;
import com.belletro.weather.util.DateUtil;
import com.alvonix.calendar.data.account.Account;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CalendarProvider extends ContentProvider {
    /**
     * Matches on authority and path, and getTableName translates the codes 0 to 4 into table
     * names. Both must change together when a path is added.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private DatabaseHelper databaseHelper;

    static {
        uriMatcher.addURI("com.belletro.weathercal.provider", "almanacday", 0);
        uriMatcher.addURI("com.belletro.weathercal.provider", "eventItem", 1);
        uriMatcher.addURI("com.belletro.weathercal.provider", "step", 2);
        uriMatcher.addURI("com.belletro.weathercal.provider", "menstrual", 3);
        uriMatcher.addURI("com.belletro.weathercal.provider", "symptom", 4);
    }

    @Override
    public boolean onCreate() {
        // Creating the helper does not open the database; it is opened on the first
        // getReadableDatabase or getWritableDatabase call.
        databaseHelper = new DatabaseHelper(getContext());
        // The provider instance is published to AppState as soon as it is created, before the
        // database has been opened.
        AppState.setProvider(this);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having clause is used. An unmatched URI gives a null table name, which is
        // passed to SQLiteDatabase.query as is.
        return databaseHelper.getReadableDatabase().query(getTableName(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, so a failed insert returns a URI ending in
        // -1 rather than throwing.
        long rowId = databaseHelper.getWritableDatabase().insert(getTableName(uri),null,values);
        return ContentUris.withAppendedId(uri,rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return databaseHelper.getWritableDatabase().delete(getTableName(uri),selection,selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return databaseHelper.getWritableDatabase().update(getTableName(uri),values,selection,selectionArgs);
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // super.applyBatch calls insert, update and delete on this provider, and those all use
        // this same writable database. Every operation therefore joins the transaction opened
        // here.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            // This line is reached only if every operation succeeded. If one throws,
            // endTransaction runs without this mark and the whole batch is rolled back.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    private String getTableName(Uri uri) {
        // Stays null for any URI the matcher does not recognise.
        String tableName = null;
        switch (uriMatcher.match(uri)) {
            case 0:
                tableName = "almanacday";
                break;
            case 1:
                tableName = "eventItem";
                break;
            case 2:
                tableName = "step";
                break;
            case 3:
                tableName = "menstrual";
                break;
            case 4:
                tableName = "symptom";
                break;
        }
        return tableName;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // The database version is 7; raising it makes onUpgrade run with the stored version as
            // oldVersion.
            super(context, "star_calendar.db", null, 7);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // A new database gets four tables: almanacday, step, menstrual and symptom.
            db.execSQL("CREATE TABLE almanacday (date TEXT NOT NULL PRIMARY KEY,"
                            + "jc TEXT," +
                            "lunar TEXT," +
                            "lunar_d TEXT," +
                            "lunar_m TEXT," +
                            "ts TEXT," +
                            "week TEXT," +
                            "week_num TEXT," +
                            "wx TEXT," +
                            "xx TEXT," +
                            "animals TEXT," +
                            "zrxs TEXT," +
                            "almanac_yi TEXT, " +
                            "almanac_ji TEXT," +
                            "almanac_cs TEXT," +
                            "almanac_pzbj TEXT," +
                            "almanac_bz TEXT, " +
                            "almanac_scjx TEXT," +
                            "almanac_jsyq TEXT," +
                            "almanac_xsyj TEXT," +
                            "cai_shen TEXT," +
                            "xi_shen TEXT," +
                            "gui_shen TEXT," +
                            "sheng_men TEXT" +
                            ");"
            );


            // Step rows are keyed by a LONG date. The menstrual and symptom keys are TEXT columns,
            // which dump reads back as millisecond numbers.
            db.execSQL("CREATE TABLE step (date LONG NOT NULL PRIMARY KEY,"
                            + "count INTEGER," +
                            "day TEXT," +
                            "account TEXT" +
                            ");"
            );
            db.execSQL("CREATE TABLE menstrual (begin_date TEXT NOT NULL PRIMARY KEY,"
                            + "end_date TEXT" +
                            ");"
            );
            db.execSQL("CREATE TABLE symptom (date TEXT NOT NULL PRIMARY KEY,"
                            + "content TEXT, " +
                            "mood INTEGER " +
                            ");"
            );

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The cases have no break, so an old version runs its own step and every later one.
            // From version 4, for example, step and menstrual are created, then symptom is dropped
            // and recreated. Versions 2 and 3 take the same path, and an old version outside 1 to
            // 6 changes nothing.
            switch (oldVersion) {
                case 1:
                    // Only this step lets exceptions escape. Each later step runs in its own
                    // transaction and ignores failures, such as a table that already exists.
                    recreateAlmanacdayTable(db);
                case 2:
                case 3:
                    db.beginTransaction();
                    try {
                        db.execSQL("DROP TABLE IF EXISTS eventItem");

                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        // ignore
                    } finally {
                        db.endTransaction();
                    }
                case 4:
                    db.beginTransaction();
                    try {
                        db.execSQL("CREATE TABLE step (date LONG NOT NULL PRIMARY KEY,"
                                + "count INTEGER," +
                                "day TEXT," +
                                "account TEXT" +
                                ");"
                        );
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        // ignore
                    } finally {
                        db.endTransaction();
                    }
                case 5:
                    db.beginTransaction();
                    try {
                        db.execSQL("CREATE TABLE menstrual (begin_date TEXT NOT NULL PRIMARY KEY,"
                                + "end_date TEXT" +
                                ");"
                        );
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        // ignore
                    } finally {
                        db.endTransaction();
                    }
                case 6:
                    db.beginTransaction();
                    try {
                        // Dropping first discards any existing symptom rows, so the table always
                        // ends up with this column set.
                        db.execSQL("DROP TABLE IF EXISTS symptom");
                        db.execSQL("CREATE TABLE symptom (date TEXT NOT NULL PRIMARY KEY,"
                                + "content TEXT, " +
                                "mood INTEGER " +
                                ");"
                        );
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        // ignore
                    } finally {
                        db.endTransaction();
                    }
            }
        }

        /**
         * Drops and recreates almanacday in one transaction, discarding its rows. The column list
         * matches the one in onCreate and must be kept in step with it.
         */
        public  void  recreateAlmanacdayTable(SQLiteDatabase db) {
            db.beginTransaction();
            try {
                db.execSQL("DROP TABLE IF EXISTS almanacday");

                db.execSQL("CREATE TABLE almanacday (date TEXT NOT NULL PRIMARY KEY,"
                                + "jc TEXT," +
                                "lunar TEXT," +
                                "lunar_d TEXT," +
                                "lunar_m TEXT," +
                                "ts TEXT," +
                                "week TEXT," +
                                "week_num TEXT," +
                                "wx TEXT," +
                                "xx TEXT," +
                                "animals TEXT," +
                                "zrxs TEXT," +
                                "almanac_yi TEXT, " +
                                "almanac_ji TEXT," +
                                "almanac_cs TEXT," +
                                "almanac_pzbj TEXT," +
                                "almanac_bz TEXT, " +
                                "almanac_scjx TEXT," +
                                "almanac_jsyq TEXT," +
                                "almanac_xsyj TEXT," +
                                "cai_shen TEXT," +
                                "xi_shen TEXT," +
                                "gui_shen TEXT," +
                                "sheng_men TEXT" +
                                ");"
                );

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        try {
            // A failure to load the account is logged and does not stop the table output below.
            Account account = AccountSync.loadAccount();
            if (account != null) {
                writer.println(account);
            }
        } catch (Exception e) {
            Log.d("CalendarProvider", "read accunt fail =" + e);
        }

        // One cursor variable is reused for both tables, and each section closes it in its own
        // finally block.
        Cursor cursor = null;
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        //print Menstrual message
        try {
            cursor = query(CalendarUris.menstrualUri, null, null, null, null);
            int beginDateIndex = cursor.getColumnIndexOrThrow("begin_date");
            int endDateIndex = cursor.getColumnIndexOrThrow("end_date");
            // A row that fails to parse, such as one with a non-numeric date, ends the loop for
            // this table. The exception is printed and output moves on to the symptom table.
            while (cursor.moveToNext()) {
                String endTime=cursor.getString(endDateIndex);
                // An empty or null end_date is printed as no end time instead of being parsed.
                if(TextUtils.isEmpty(endTime)){
                    endTime="no end time";
                }else{
                    endTime=DateUtil.formatMillis(Long.valueOf(cursor.getString(endDateIndex)), "yyyy/MM/dd/HH:mm");
                }
                writer.println("begin_time = " + DateUtil.formatMillis(Long.valueOf(cursor.getString(beginDateIndex)), "yyyy/MM/dd/HH:mm") + ","
                        + " end_time = " + endTime + "]");
            }
        } catch (Exception e) {
            writer.println("query event_time table exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        //print symptom date
        try {
            cursor = query(CalendarUris.symptomUri, null, null, null, null);
            int beginDateIndex = cursor.getColumnIndexOrThrow("date");
            int endDateIndex = cursor.getColumnIndexOrThrow("content");
            int moodIndex = cursor.getColumnIndexOrThrow("mood");
            // date is parsed as milliseconds since the epoch and printed in yyyy/MM/dd/HH:mm form,
            // and mood is read as an integer.
            while (cursor.moveToNext()) {
                String date= DateUtil.formatMillis(Long.valueOf(cursor.getString(beginDateIndex)), "yyyy/MM/dd/HH:mm");
                String content=cursor.getString(endDateIndex);
                int mood=cursor.getInt(moodIndex);
                writer.println("date = " +date + ","
                        + " content = " + content + ","+" mood = "+mood+"]");
            }
        } catch (Exception e) {
            writer.println("query symptom table exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }


}
