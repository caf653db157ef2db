// Stand-in for LitePal's LitePalSupport, written from its callers: base of models stored in SQLite by reflection.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.crud.async.SaveExecutor;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Callable;

public class LitePalSupport implements Serializable {
    /** The row id of this object; 0 while it has not been saved. */
    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts this object, or writes all its fields into its row when it is saved already. */
    public synchronized boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        ModelMapper.ensureTable(db, getClass());
        String table = ModelMapper.tableName(getClass());
        ContentValues values = ModelMapper.toValues(this, false);
        if (isSaved()) {
            int rows = db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
            if (rows > 0) {
                ModelMapper.assignId(this, baseObjId);
                return true;
            }
            // the row is gone: insert again under the same id
            values.put("id", baseObjId);
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        ModelMapper.assignId(this, id);
        return true;
    }

    /**
     * Writes this object into every row that matches the conditions (a where clause and its arguments;
     * no conditions match all rows), or inserts it when none matches.
     */
    public synchronized boolean saveOrUpdate(String... conditions) {
        if (conditions == null) {
            return save();
        }
        List<? extends LitePalSupport> rows = LitePal.where(conditions).find(getClass());
        if (rows.isEmpty()) {
            return save();
        }
        boolean ok = true;
        for (LitePalSupport row : rows) {
            baseObjId = row.baseObjId;
            ok &= save();
        }
        return ok;
    }

    /** Writes the fields that differ from a newly built object into the row with this id. */
    public synchronized int update(long id) {
        SQLiteDatabase db = LitePal.getDatabase();
        ModelMapper.ensureTable(db, getClass());
        ContentValues values = ModelMapper.toValues(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return db.update(ModelMapper.tableName(getClass()), values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes this object's row; returns the rows deleted (0 when it was never saved). */
    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        SQLiteDatabase db = LitePal.getDatabase();
        ModelMapper.ensureTable(db, getClass());
        int rows = db.delete(ModelMapper.tableName(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    public SaveExecutor saveAsync() {
        return new SaveExecutor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return save();
            }
        });
    }

    public UpdateOrDeleteExecutor deleteAsync() {
        return new UpdateOrDeleteExecutor(new Callable<Integer>() {
            @Override
            public Integer call() {
                return delete();
            }
        });
    }
}
