/*
 * Wraps one SQLite database for each process and log pool, with synchronized query, insert,
 * delete, count, clear and raw-SQL calls on tables with the fixed columns _id, ts, common and
 * args. Each call except clear first goes through checkTableAvailable, which opens the writable
 * database and probes the table, creating it from the template if it is missing. The helper closes
 * the database at the end of each call. Failures are caught, logged and reported through
 * TrackPoint.trackFail, so callers get empty lists or zero counts instead of exceptions. The
 * database name is prefixed with the current process name, so separate processes use separate
 * files.
 */
package com.tmall.ighw.tracklog.db;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.tmall.ighw.tracklog.TrackPoint;
import com.tmall.ighw.tracklog.log.LogItem;
import com.tmall.ighw.tracklog.util.StackTraceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * db管理器，提供增删查操作，面向table操作
 *
 */
public class DBMgr {

    public static final String COL_ID = "_id";
    public static final String COL_TS = "ts";
    public static final String COL_COMMON = "common";
    public static final String COL_ARGS = "args";

    private static final String TAG = "DBMgr";
    private Context context;
    private String dbName;
    private SqliteHelper helper;
    /**
     * Maps a table name to whether it is known to exist; an absent entry or false (creation
     * failed) makes the next call probe the table again.
     */
    private HashMap<String, Boolean> checkdbMap = new HashMap<String, Boolean>();
    private static final String TABLETEMPLATE =
        "CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, ts NUMBER, common TEXT, args TEXT);";

    private String insertException = null;

    public DBMgr(Context context, String dbName) {
        this.context = context.getApplicationContext();
        // getDbNamePrefix reads this.context, so the context must be assigned before this line.
        this.dbName = getDbNamePrefix() + dbName;
        helper = new SqliteHelper(context.getApplicationContext(), this.dbName);
    }

    public String getDBName() {
        return dbName;
    }

    /**
     * Builds the SQL by joining the parts, e.g. table "nlog", no selection, orderBy "ts asc",
     * limit 50 gives "SELECT * FROM nlog ORDER BY ts asc LIMIT 50"; a limit of 0 or less adds no
     * LIMIT.
     */
    public synchronized List<LogItem> query(String tableName,
                                            String selection, String orderBy, int limit) {
        Cursor cursor = null;
        List<LogItem> result = Collections.emptyList();
        SQLiteDatabase db = checkTableAvailable(tableName);
        if (db == null) {
            Log.d(TAG, "db is null");
            return result;
        }
        String query = "SELECT * FROM " + tableName
            + (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection)
            + (TextUtils.isEmpty(orderBy) ? "" : " ORDER BY " + orderBy)
            + ((limit <= 0) ? "" : " LIMIT " + limit);
        try {
            cursor = db.rawQuery(query, null);
            // If rawQuery throws, the empty list from above is returned; if a row fails midway,
            // the rows read so far are returned.
            result = new ArrayList<LogItem>();
            while (cursor != null && cursor.moveToNext()) {
                LogItem logItem = new LogItem();
                // Columns are looked up by name, and a missing column leaves that LogItem field at
                // its default.
                int ix = cursor.getColumnIndex(COL_TS);
                if (ix != -1) {
                    logItem.setTs(cursor.getLong(ix));
                }
                ix = cursor.getColumnIndex(COL_ID);
                if (ix != -1) {
                    logItem.id = cursor.getLong(ix);
                }
                ix = cursor.getColumnIndex(COL_COMMON);
                if (ix != -1) {
                    logItem.splitCommon(cursor.getString(ix));
                }
                ix = cursor.getColumnIndex(COL_ARGS);
                if (ix != -1) {
                    logItem.splitArgs(cursor.getString(ix));
                }

                result.add(logItem);
            }
        } catch (Throwable e) {
            Log.w(TAG, "query logitem : ", e);
            trackException(e);
        } finally {
            helper.closeCursor(cursor);
            helper.closeWritableDatabase(db);
        }
        return result;
    }

    /**
     * Returns how many rows were inserted; a row whose insert returns -1 is logged and not
     * counted.
     */
    public synchronized int insert(String tableName, List<LogItem> items) {
        if (items == null || items.size() == 0) {
            return 0;
        }
        SQLiteDatabase db = checkTableAvailable(tableName);
        if (db == null) {
            Log.w(TAG, "can not get available db");
            return 0;
        }
        int result = 0;
        try {
            // One ContentValues is reused for every row and cleared after each insert, so no value
            // carries over to the next row.
            ContentValues cv = new ContentValues();
            db.beginTransaction();
            for (int i = 0; i < items.size(); i++) {
                LogItem logItem = items.get(i);
                cv.put(COL_TS, logItem.getTs());
                cv.put(COL_COMMON, logItem.buildCommonValue());
                cv.put(COL_ARGS, logItem.buildArgs());
                long r = db.insert(tableName, null, cv);
                if (r != -1) {
                    result++;
                } else {
                    Log.e(TAG, "insert tabale " + tableName + " fail");
                }
                cv.clear();
            }
        } catch (Throwable e) {
            insertException = e.getLocalizedMessage();
            trackException(e);
        } finally {
            // Marked successful even when the loop threw, so rows inserted before a failure are
            // committed by endTransaction.
            try{
                db.setTransactionSuccessful();
            }catch (Exception e){
                trackException(e);
            }
            try {
                db.endTransaction();
            }catch (Exception e){
                trackException(e);
            }
            helper.closeWritableDatabase(db);
        }
        return result;
    }

    /**
     * The table name only makes sure the table exists; the SQL runs as given.
     */
    public synchronized void execSQL(String tableName, String sql) {
        if (TextUtils.isEmpty(tableName) || TextUtils.isEmpty(sql)) {
            return;
        }

        SQLiteDatabase db = checkTableAvailable(tableName);
        if (db == null) {
            return;
        }
        try {
            db.execSQL(sql);
        } catch (Throwable e) {
            Log.w(TAG, e);
            trackException(e);
        } finally {
            helper.closeWritableDatabase(db);
        }
    }

    /**
     * Returns the number of rows removed, or 0 on failure; a null whereClause removes every row.
     */
    public synchronized int delete(String tableName, String whereClause,
                                   String[] whereArgs) {
        int result = 0;
        SQLiteDatabase db = checkTableAvailable(tableName);
        if (db == null) {
            return 0;
        }
        try {
            result = db.delete(tableName, whereClause, whereArgs);
        } catch (Throwable e) {
            e.printStackTrace();
            trackException(e);
        } finally {
            helper.closeWritableDatabase(db);
        }
        return result;
    }

    /**
     * The LIMIT 0 probe reads no rows but throws when the table does not exist, and a null cursor
     * then leads to createTable. The database is returned even when creation failed.
     */
    private SQLiteDatabase checkTableAvailable(String tableName) {
        SQLiteDatabase db = helper.getWritableDatabase();
        boolean checkNeedCreate = false;

        if (checkdbMap.get(tableName) == null) {
            checkNeedCreate = false;
        } else {
            checkNeedCreate = checkdbMap.get(tableName);
        }

        if (!checkNeedCreate) {
            if (db != null) {
                String sql = " SELECT * FROM " + tableName + " LIMIT 0";
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, null);
                } catch (Exception e) {
                    Log.d(TAG, "has not create talbe:" + tableName);
                    trackException(e);
                }
                boolean shouldCreate = (cursor == null);
                helper.closeCursor(cursor);
                if (shouldCreate) {
                    checkdbMap.put(tableName, createTable(db, tableName));
                } else {
                    checkdbMap.put(tableName, true);
                }
            }
        }

        return db;
    }

    /**
     * Returns false on failure, so checkdbMap keeps false and the table is probed again on the
     * next call.
     */
    private boolean createTable(SQLiteDatabase db, String tablename) {
        String createTableSql = String.format(TABLETEMPLATE, tablename);
        Log.d(TAG, "excute sql:" + createTableSql);
        try {
            db.execSQL(createTableSql);
        } catch (Exception e) {
            e.printStackTrace();
            trackException(e);
            return false;
        }
        return true;
    }

    /**
     * Reads the single count value from the first row; 0 is returned if the query fails or no
     * database is available.
     */
    public synchronized int count(String tableName) {
        int result = 0;
        SQLiteDatabase db = checkTableAvailable(tableName);
        if (db != null) {
            Cursor cursor = null;
            try {
                String sql = "SELECT count(*) FROM " + tableName;
                cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    result = cursor.getInt(0);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                trackException(e);
            } finally {
                helper.closeCursor(cursor);
                helper.closeWritableDatabase(db);
            }
        } else {
            Log.d(TAG, "db is null");
        }
        return result;
    }

    /**
     * Opens the database directly without the table check, so a missing table throws here and is
     * caught and tracked.
     */
    public synchronized void clear(String tableName) {
        if (tableName == null) {
            return;
        }
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db != null) {
                db.delete(tableName, null, null);
                helper.closeWritableDatabase(db);
            }
        } catch (Exception e) {
            Log.e(TAG, "delete db data " + e);
            trackException(e);
        }
    }

    /**
     * Converts bytes to megabytes, e.g. 5,242,880 bytes gives 5.0; a file that does not exist has
     * length 0.
     */
    public double getDbFileSize() {
        File dbFile = context.getDatabasePath(dbName + ".db");
        if (dbFile != null) {
            return (dbFile.length() / 1024.0 / 1024.0);
        } else {
            return 0.0;
        }
    }

    /**
     * 打点
     */
    private void trackException(Throwable throwbale) {
        // Reported with code 1001 and the database name, so failures from different pools can be
        // told apart.
        TrackPoint.trackFail("tracklog", "track_db", 1001, 0, getDBName() + " get exception: " + StackTraceUtil.toStackTrace(throwbale));
    }

    /**
     * 前缀区分多进程
     */
    private String getDbNamePrefix(){
        // Turns a process name such as "com.example.app:push" into "com_example_app-push_"; if the
        // process is not found or the lookup throws, the prefix is empty.
        int pid = android.os.Process.myPid();
        try{
            ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo p : manager.getRunningAppProcesses()) {
                if (p.pid == pid) {
                    Log.i(TAG,"get process name " + p.processName);
                    String prefix = p.processName.replace(":","-").replace(".","_") + "_";
                    return prefix;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
