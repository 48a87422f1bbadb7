package com.DalreVio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: one table per operator category (opele, opdth, ...), each holding the
 * operator list that the login stored as a JSON row.
 */
public class TestAdapter {
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase mDb;

    public TestAdapter(Context context) {
        // Version 1 with empty onCreate and onUpgrade: the helper never builds or migrates tables,
        // so queries need tables already in operators.db.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "operators.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Only opens or creates the file; it keeps no handle.
     */
    public TestAdapter createDatabase() {
        helper.getWritableDatabase();
        return this;
    }

    public TestAdapter open() {
        // Must run before executeQuery or selectQuery, or mDb is null.
        mDb = helper.getWritableDatabase();
        return this;
    }

    /** Runs one statement; values for its ? placeholders are bound as parameters. */
    public void executeQuery(String sql, Object... args) {
        mDb.execSQL(sql, args);
    }

    public Cursor selectQuery(String sql) {
        // The caller owns the returned Cursor and must close it.
        return mDb.rawQuery(sql, null);
    }

    public void close() {
        // Closing the helper also closes the database mDb points to.
        helper.close();
    }
}
