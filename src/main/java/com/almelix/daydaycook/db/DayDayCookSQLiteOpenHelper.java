/*
 * Creates the local SQLite database with a single account table at schema version 1. onCreate runs
 * only when no database file exists yet, and onUpgrade only logs, so an existing database keeps
 * the table as it was first created.
 */
package com.almelix.daydaycook.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.almelix.daydaycook.util.LogUtils;

public class DayDayCookSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = DayDayCookSQLiteOpenHelper.class.getName();

    public static final int VERSION = 1;

    public static final String AID_DB_NAME = "daydaycook_db.db";


    public DayDayCookSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    public DayDayCookSQLiteOpenHelper(Context context) {
        super(context, AID_DB_NAME, null, VERSION);
        LogUtils.info(TAG + "===>TattooerSQLiteOpenHelper");
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.info(TAG + "===>onCreate");
        createTable(db);

    }

    private void createTable(SQLiteDatabase db) {
        // SQLite maps these declared types by affinity: char gives TEXT, integer gives INTEGER,
        // and long matches no rule, so it gets NUMERIC; "id integer PRIMARY KEY" becomes an alias
        // of the rowid.
        String createSql = "create table account_table_name( id integer  PRIMARY KEY, userName char,password char, image char, nickName char, sex char, birthday char, monthlyIncome char, wxOpenid char, wbOpenid char, type integer, createDate long, modifyDate long, lastLoginTime long, msgCount integer)";
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.info(TAG + "===>onUpgrade");
    }
}
