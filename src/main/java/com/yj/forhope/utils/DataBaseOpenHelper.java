/*
 * One helper is shared across the process. getInstance builds it on the application context with
 * the caller's database name, version and CREATE statements. onCreate runs those statements in
 * order only when the database file is first made, and onUpgrade does nothing, so a version bump
 * leaves existing tables as they were.
 */
package com.yj.forhope.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

// The app's database: remembered networks (name, pass) in wifi_table.
public class DataBaseOpenHelper extends SQLiteOpenHelper {
    private static DataBaseOpenHelper instance;
    private final Context context;
    private final List<String> createStatements;

    private DataBaseOpenHelper(Context context, String dbName, int version, List<String> createStatements) {
        super(context, dbName, null, version);
        this.context = context;
        this.createStatements = createStatements;
    }

    public static synchronized DataBaseOpenHelper getInstance(Context context, String dbName, int version, List<String> createStatements) {
        Context app = context.getApplicationContext();
        // Only a different application context replaces the helper; a later call with another
        // name, version or statement list still gets the first one.
        if (instance == null || instance.context != app) {
            instance = new DataBaseOpenHelper(app, dbName, version, createStatements);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : createStatements) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // True when the query finds a row.
    public boolean selectExit(String sql, String[] args) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            return cursor.moveToFirst();
        }
    }

    // Stores a network; a later insert of the same name replaces its password.
    public void insert(String name, String pass) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("pass", pass);
        getWritableDatabase().insertWithOnConflict("wifi_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Cursor query(String table, String tail) {
        // tail is appended after the table name, e.g. "order by name" on wifi_table; the caller
        // closes the returned cursor.
        return getReadableDatabase().rawQuery("select * from " + table + " " + tail, null);
    }
}
