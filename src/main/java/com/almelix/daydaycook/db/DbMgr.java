/*
 * Stores and loads plain Java objects by reflection, matching column names case-insensitively to
 * the non-static fields of a class or its superclasses through findField. saveInfo takes its
 * columns from the table; getInfosbySql takes them from the query result. One instance owns the
 * open helper, and each database method is synchronized on that instance, so calls from different
 * threads run one at a time.
 */
package com.almelix.daydaycook.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jiuli.library.comm.LibraryGlobal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库管理: models are stored by matching their fields to the table's columns.
 */
public class DbMgr {

    private static DbMgr instance;

    private final DayDayCookSQLiteOpenHelper helper;

    private DbMgr() {
        // LibraryGlobal.mContext must be set before the first getInstance call, because the helper
        // is built from it.
        helper = new DayDayCookSQLiteOpenHelper(LibraryGlobal.mContext);
    }

    public static synchronized DbMgr getInstance() {
        if (instance == null) {
            instance = new DbMgr();
        }
        return instance;
    }

    /**
     * Stores model as the row of table whose id is id, replacing that row if it exists.
     */
    public synchronized void saveInfo(String table, Object model, Object id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // limit 0 returns no rows but still reports the column names. The table name is spliced
        // into the SQL as text, so it must name a real table.
        Cursor cursor = db.rawQuery("select * from " + table + " limit 0", null);
        String[] columns = cursor.getColumnNames();
        cursor.close();
        ContentValues values = new ContentValues();
        for (String column : columns) {
            Field field = findField(model.getClass(), column);
            // Columns with no matching field are left out of values, so the insert gives them
            // their column default.
            if (field == null) {
                continue;
            }
            try {
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        db.beginTransaction();
        try {
            // The delete and insert run in one transaction, so the row is replaced as a single
            // step. The table needs an id column; when no row has that id, the delete simply
            // removes nothing.
            db.delete(table, "id=?", new String[]{String.valueOf(id)});
            db.insert(table, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Runs any SQL statement with bound arguments; delInfo below runs one with no arguments.
     */
    public synchronized void updateInfo(String sql, Object[] args) {
        helper.getWritableDatabase().execSQL(sql, args);
    }

    public synchronized void delInfo(String sql) {
        helper.getWritableDatabase().execSQL(sql);
    }

    /**
     * Runs the query and builds one clazz object per row, setting the fields named like its columns.
     */
    public synchronized <T> List<T> getInfosbySql(String sql, String[] args, Class<T> clazz) throws Exception {
        List<T> list = new ArrayList<T>();
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                // clazz needs a no-argument constructor that newInstance can reach, and each row
                // gets a fresh object.
                T model = clazz.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field = findField(clazz, cursor.getColumnName(i));
                    // When a column is NULL or has no matching field, the field keeps its
                    // constructor value. Field types outside the branches below are skipped as
                    // well.
                    if (field == null || cursor.isNull(i)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == int.class || type == Integer.class) {
                        field.set(model, cursor.getInt(i));
                    } else if (type == long.class || type == Long.class) {
                        field.set(model, cursor.getLong(i));
                    } else if (type == double.class || type == Double.class) {
                        field.set(model, cursor.getDouble(i));
                    } else if (type == float.class || type == Float.class) {
                        field.set(model, cursor.getFloat(i));
                    } else if (type == boolean.class || type == Boolean.class) {
                        // Any non-zero integer reads back as true, which reverses saveInfo's 1/0
                        // encoding.
                        field.set(model, cursor.getInt(i) != 0);
                    } else if (type == String.class) {
                        field.set(model, cursor.getString(i));
                    }
                }
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static Field findField(Class<?> clazz, String column) {
        // Walks from the class up to, but not including, Object. A subclass field therefore wins
        // over a superclass field whose name differs only in case. The first match is made
        // accessible so private fields can be read and set.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equalsIgnoreCase(column) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }
}
