// Stand-in for LitePal's LitePal entry class, written from its callers: a small ORM over one Android SQLite database.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.ModelMapper;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class LitePal {
    /** The database file every model table lives in. */
    public static final String DB_NAME = "litepal.db";

    private static Context context;
    private static SQLiteOpenHelper helper;

    /** Remembers the application context; the database opens on first use. */
    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app != context) {
            if (helper != null) {
                helper.close();
                helper = null;
            }
            ModelMapper.reset();
            context = app;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(context) was not called");
        }
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // tables are made on each model's first use
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** conditions[0] is the where clause, the rest its arguments. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        return where("id = ?", String.valueOf(id)).findFirst(modelClass);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return new FluentQuery().findFirst(modelClass);
    }

    /** Every row, or the rows with the given ids, in id order. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        FluentQuery query = new FluentQuery().order("id");
        if (ids != null && ids.length > 0) {
            StringBuilder in = new StringBuilder("id in (");
            String[] args = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                in.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(ids[i]);
            }
            query.where = in.append(')').toString();
            query.whereArgs = args;
        }
        return query.find(modelClass);
    }

    public static int count(Class<?> modelClass) {
        return new FluentQuery().count(modelClass);
    }

    /** Deletes the rows matching the conditions (all rows without conditions); returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = getDatabase();
        ModelMapper.ensureTable(db, modelClass);
        String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions != null && conditions.length > 1
                ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return db.delete(ModelMapper.tableName(modelClass), where != null ? where : "1", args);
    }

    /** sql[0] is the statement, the rest its '?' arguments. The caller closes the cursor. */
    public static Cursor findBySQL(String... sql) {
        if (sql == null || sql.length == 0) {
            return null;
        }
        String[] args = sql.length > 1 ? Arrays.copyOfRange(sql, 1, sql.length) : null;
        return getDatabase().rawQuery(sql[0], args);
    }

    /** Saves every object in one transaction; false (and nothing saved) when one fails. */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (T model : collection) {
                if (!model.save()) {
                    ModelMapper.reset();
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }
}
