package com.ai.zg.zgai.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.elrivia.common.base.BaseAppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Small store for analytics events that are kept until they are handed on (EventUtil's
 * DataReport table: id and the event text in content). One helper, and so one connection, is
 * shared by the whole app.
 */
public class SQLiteTemplate {
    private static final String DB_NAME = "event.db";
    private static final int DB_VERSION = 1;

    /**
     * volatile for the double-checked creation in getInstance.
     */
    private static volatile SQLiteTemplate instance;
    private final SQLiteOpenHelper mHelper;

    private SQLiteTemplate(Context context) {
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // AUTOINCREMENT keeps the ids of deleted rows from being handed out again, so an
                // id names one event only.
                db.execSQL("CREATE TABLE IF NOT EXISTS DataReport (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only version 1 exists; the table is created again if it is missing.
                onCreate(db);
            }
        };
    }

    public static SQLiteTemplate getInstance() {
        if (instance == null) {
            synchronized (SQLiteTemplate.class) {
                if (instance == null) {
                    // The application context, so no Activity is held by the singleton.
                    instance = new SQLiteTemplate(BaseAppContext.sInstance);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the new row's id, or -1 when the insert failed.
     */
    public long insert(String table, ContentValues values) {
        // The first call opens the database, which is disk work on the calling thread.
        return mHelper.getWritableDatabase().insert(table, null, values);
    }

    /**
     * Maps every row of the query in order. The cursor is closed before this returns, so mapRow
     * must read what it needs while it is called.
     */
    public <T> List<T> queryForList(RowMapper<T> rowMapper, String sql, String[] args) {
        List<T> list = new ArrayList<>();
        // args fill the ? placeholders in order and may be null when sql has none.
        Cursor cursor = mHelper.getReadableDatabase().rawQuery(sql, args);
        try {
            int rowNum = 0;
            while (cursor.moveToNext()) {
                // rowNum counts from 0 in cursor order.
                list.add(rowMapper.mapRow(cursor, rowNum++));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Deletes the row whose id column equals id; returns the number of rows deleted.
     */
    public int deleteById(String table, String id) {
        // id is bound as text; the INTEGER affinity of the id column makes SQLite compare it as a
        // number.
        return mHelper.getWritableDatabase().delete(table, "id=?", new String[]{id});
    }

    public interface RowMapper<T> {
        T mapRow(Cursor cursor, int rowNum);
    }
}
