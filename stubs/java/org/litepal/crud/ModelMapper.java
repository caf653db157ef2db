// Part of the LitePal stand-in (written from its callers): maps model classes to SQLite tables by reflection.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One table per model class, named after the class in lower case; one column per non-static field of a
 * supported type (numbers, boolean, char, String, Date, byte[], enums), named after the field in lower case.
 * A field named id or _id holds the row id ("id integer primary key autoincrement").
 */
public final class ModelMapper {
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    /** Tables made, by database and name; reset() empties it without waiting for a table being made. */
    private static final Set<String> READY = ConcurrentHashMap.newKeySet();

    private ModelMapper() {
    }

    /** Forgets which tables were checked, so a newly opened database is checked again. */
    public static void reset() {
        READY.clear();
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    public static String column(Field field) {
        return field.getName().toLowerCase(Locale.ROOT);
    }

    static boolean isIdField(Field field) {
        String name = field.getName();
        Class<?> t = field.getType();
        return ("id".equalsIgnoreCase(name) || "_id".equalsIgnoreCase(name))
                && (t == int.class || t == long.class || t == Integer.class || t == Long.class);
    }

    /** The persisted fields of the class and its superclasses below LitePalSupport, the id field included. */
    public static List<Field> fields(Class<?> modelClass) {
        List<Field> cached = FIELDS.get(modelClass);
        if (cached != null) {
            return cached;
        }
        List<Field> list = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || sqlType(f.getType()) == null) {
                    continue;
                }
                String name = f.getName();
                if (("id".equalsIgnoreCase(name) || "_id".equalsIgnoreCase(name)) && !isIdField(f)) {
                    continue; // the id column holds the row id; a non-numeric id field is not stored
                }
                if (names.add(column(f))) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        FIELDS.put(modelClass, list);
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
                || t == Date.class) {
            return "integer";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "real";
        }
        if (t == String.class || t == char.class || t == Character.class || t.isEnum()) {
            return "text";
        }
        if (t == byte[].class) {
            return "blob";
        }
        return null;
    }

    /** Creates the table on first use, and adds the columns of fields the table lacks. */
    public static void ensureTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = tableName(modelClass);
        String key = System.identityHashCode(db) + ":" + table;
        if (READY.contains(key)) {
            return;
        }
        // One database's tables are made one at a time under its own transaction lock (not a Java lock: a thread
        // inside a transaction, as saveAll's, must not wait on a thread that waits for its connection).
        db.beginTransaction();
        try {
            if (!READY.contains(key)) {
                makeTable(db, table, modelClass);
                READY.add(key);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void makeTable(SQLiteDatabase db, String table, Class<?> modelClass) {
        Set<String> existing = new HashSet<>();
        Cursor c = db.rawQuery("pragma table_info(\"" + table + "\")", null);
        try {
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
            }
        } finally {
            c.close();
        }
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("create table \"").append(table)
                    .append("\" (id integer primary key autoincrement");
            for (Field f : fields(modelClass)) {
                if (!isIdField(f)) {
                    sql.append(", \"").append(column(f)).append("\" ").append(sqlType(f.getType()));
                }
            }
            db.execSQL(sql.append(")").toString());
        } else {
            for (Field f : fields(modelClass)) {
                if (!isIdField(f) && !existing.contains(column(f))) {
                    db.execSQL("alter table \"" + table + "\" add column \"" + column(f) + "\" " + sqlType(f.getType()));
                }
            }
        }
    }

    /**
     * The column values of a model. With skipDefaults, null fields and fields that hold the same value as a
     * newly built instance are left out (an update then changes only what was set).
     */
    public static ContentValues toValues(Object model, boolean skipDefaults) {
        ContentValues values = new ContentValues();
        Object blank = skipDefaults ? newInstance(model.getClass()) : null;
        try {
            for (Field f : fields(model.getClass())) {
                if (isIdField(f)) {
                    continue;
                }
                Object v = f.get(model);
                if (blank != null) {
                    Object d = f.get(blank);
                    if (v == null || v.equals(d) || (v instanceof byte[] && d instanceof byte[]
                            && java.util.Arrays.equals((byte[]) v, (byte[]) d))) {
                        continue;
                    }
                }
                put(values, column(f), v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void put(ContentValues values, String col, Object v) {
        if (v == null) {
            values.putNull(col);
        } else if (v instanceof Date) {
            values.put(col, ((Date) v).getTime());
        } else if (v instanceof Boolean) {
            values.put(col, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
            values.put(col, ((Number) v).longValue());
        } else if (v instanceof Float || v instanceof Double) {
            values.put(col, ((Number) v).doubleValue());
        } else if (v instanceof byte[]) {
            values.put(col, (byte[]) v);
        } else if (v instanceof Enum) {
            values.put(col, ((Enum<?>) v).name());
        } else {
            values.put(col, v.toString());
        }
    }

    /** Builds a model from the cursor's current row; columns that are null leave the field as built. */
    public static <T> T fromCursor(Cursor cursor, Class<T> modelClass) {
        T model = newInstance(modelClass);
        try {
            for (Field f : fields(modelClass)) {
                int i = cursor.getColumnIndex(isIdField(f) ? "id" : column(f));
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                f.set(model, read(cursor, i, f.getType()));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        int idIndex = cursor.getColumnIndex("id");
        if (idIndex >= 0 && model instanceof LitePalSupport) {
            ((LitePalSupport) model).baseObjId = cursor.getLong(idIndex);
        }
        return model;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == Date.class) return new Date(c.getLong(i));
        if (t == byte[].class) return c.getBlob(i);
        String s = c.getString(i);
        if (t == char.class || t == Character.class) return s.isEmpty() ? ' ' : s.charAt(0);
        if (t.isEnum()) return Enum.valueOf((Class) t, s);
        return s;
    }

    /** Writes the row id into the model's id field, if it has one. */
    static void assignId(Object model, long id) {
        try {
            for (Field f : fields(model.getClass())) {
                if (isIdField(f)) {
                    Class<?> t = f.getType();
                    f.set(model, t == int.class || t == Integer.class ? (Object) (int) id : (Object) id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Uses the no-argument constructor, else the one with the fewest parameters with blank arguments. */
    public static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<?> best = null;
            for (Constructor<?> c : modelClass.getDeclaredConstructors()) {
                if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) {
                    best = c;
                }
            }
            if (best == null) {
                throw new IllegalStateException("no constructor in " + modelClass);
            }
            best.setAccessible(true);
            Class<?>[] types = best.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = blank(types[i]);
            }
            return modelClass.cast(best.newInstance(args));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        }
    }

    private static Object blank(Class<?> t) {
        if (t == boolean.class) return false;
        if (t == char.class) return ' ';
        if (t == byte.class) return (byte) 0;
        if (t == short.class) return (short) 0;
        if (t == int.class) return 0;
        if (t == long.class) return 0L;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        if (t == String.class) return "";
        return null;
    }
}
