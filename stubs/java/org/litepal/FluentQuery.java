// Stand-in for LitePal's FluentQuery, written from its callers: a where/order/limit query over a model's table.
package org.litepal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.ModelMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike LitePal's FluentQuery, there is no select, findLast, sum, max, min, average or async
 * find, and every query reads all columns.
 */
public class FluentQuery {
    String where;
    String[] whereArgs;
    String orderBy;
    String limit;
    String offset;

    FluentQuery() {
    }

    /** The first string is the where clause, the rest are its '?' arguments. */
    FluentQuery where(String... conditions) {
        // Package-private here, unlike LitePal's public where, so code outside org.litepal reaches
        // it only through LitePal.where.
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            whereArgs = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        }
        return this;
    }

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public FluentQuery offset(int value) {
        offset = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        ModelMapper.ensureTable(db, modelClass);
        String lim = limit == null ? (offset == null ? null : "-1 offset " + offset)
                : (offset == null ? limit : limit + " offset " + offset);
        Cursor c = db.query(ModelMapper.tableName(modelClass), null, where, whereArgs, null, null, orderBy, lim);
        List<T> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                list.add(ModelMapper.fromCursor(c, modelClass));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public <T> T findFirst(Class<T> modelClass) {
        if (orderBy == null) {
            orderBy = "id";
        }
        limit = "1";
        List<T> list = find(modelClass);
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        ModelMapper.ensureTable(db, modelClass);
        StringBuilder sql = new StringBuilder("select count(1) from \"").append(ModelMapper.tableName(modelClass)).append('"');
        if (where != null) {
            sql.append(" where ").append(where);
        }
        Cursor c = db.rawQuery(sql.toString(), whereArgs);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
