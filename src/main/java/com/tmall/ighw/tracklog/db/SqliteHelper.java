/*
 * Reference-counts one writable connection. Each successful getWritableDatabase adds one to
 * openCount, and each closeWritableDatabase takes one away, closing the helper when the count
 * reaches zero. Open failures return null instead of throwing, and onCreate and onUpgrade do
 * nothing.
 */
package com.tmall.ighw.tracklog.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens the database file dbName + ".db" (the file DBMgr.getDbFileSize measures); DBMgr makes its
 * tables itself. The connection stays open while any caller holds it.
 */
public class SqliteHelper extends SQLiteOpenHelper {
    private static final String TAG = "SqliteHelper";
    private static final int VERSION = 1;
    /**
     * Counts the handles given out and not yet closed. It is guarded by the synchronized open and
     * close methods.
     */
    private int openCount = 0;

    public SqliteHelper(Context context, String dbName) {
        super(context, dbName + ".db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Null when the file cannot be opened. */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            // The count rises only after a successful open, so a failed open needs no matching
            // close.
            openCount++;
            return db;
        } catch (Throwable e) {
            Log.e(TAG, "open db fail", e);
            return null;
        }
    }

    public synchronized void closeWritableDatabase(SQLiteDatabase db) {
        // A null handle from a failed open was never counted, so it must not lower the count.
        if (db == null) {
            return;
        }
        openCount--;
        // The count is clamped at zero. With two opens and three closes, the second close closes
        // the helper; the third sets the count back to 0 and calls close again.
        if (openCount <= 0) {
            openCount = 0;
            try {
                close();
            } catch (Throwable e) {
                Log.e(TAG, "close db fail", e);
            }
        }
    }

    /**
     * Skips null or already closed cursors and swallows close errors. Unlike the other methods it
     * is not synchronized.
     */
    public void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Throwable e) {
                Log.e(TAG, "close cursor fail", e);
            }
        }
    }
}
