/*
 * Binds a DBMgr to the fixed table "nlog" in one pool's database. It offers reads ordered by ts
 * ascending, deletes by timestamp or by row id, count, clear, raw SQL and batch insert. Each
 * method catches exceptions from DBMgr and falls back to null for queries or 0 for counts.
 */
package com.tmall.ighw.tracklog.db;

import android.content.Context;

import com.tmall.ighw.tracklog.log.LogItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LogDBManager {
    private final String tableName = "nlog";
    private static final String TAG = "LogDBManager";
    private DBMgr dbMgr;
    private Context context;

    public LogDBManager(Context activity, String poolName) {
        this.context = activity.getApplicationContext();
        this.dbMgr = new DBMgr(this.context, poolName);
    }

    public String getDBName() {
        return dbMgr.getDBName();
    }

    /**
     * A number of 0 or less reads every row, oldest first.
     */
    public List<LogItem> queryLogsFromDB(int number) {
        List<LogItem> logItems = null;
        try {
            logItems = dbMgr.query(tableName, null, DBMgr.COL_TS + " asc",
                number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logItems;
    }

    /**
     * The timestamp is joined into the selection text with a strict comparison, e.g. "1000" gives
     * "ts > 1000", so rows stamped exactly 1000 are left out.
     */
    public List<LogItem> queryLogsFromDB(String minTimeStamp, int number) {
        List<LogItem> logItems = null;
        try {
            logItems = dbMgr.query(tableName, DBMgr.COL_TS + " > " + minTimeStamp,
                DBMgr.COL_TS + " asc", number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logItems;
    }

    /**
     * The timestamp is bound as an argument, and rows equal to it are deleted too.
     */
    public int deleteLogsFromDB(String maxTs) {
        int deletedNum = 0;
        try {
            deletedNum = dbMgr.delete(tableName, DBMgr.COL_TS + " <= ? ",
                new String[]{maxTs});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deletedNum;
    }

    /**
     * Deletes exactly the rows the items were read from, one statement for up to 100 row ids.
     */
    public int deleteLogsFromDB(List<LogItem> logItems) {
        // An empty list runs no statement and returns 0; a null list throws inside the try, which
        // is caught and returns 0.
        int deletedNum = 0;
        try {
            List<String> ids = new ArrayList<>();
            StringBuilder placeholders = new StringBuilder();
            Iterator<LogItem> iterator = logItems.iterator();
            while (iterator.hasNext()) {
                ids.add(String.valueOf(iterator.next().id));
                // The placeholder list grows as "?", "?, ?", "?, ?, ?" so it always matches the
                // ids gathered so far.
                placeholders.append(ids.size() == 1 ? "?" : ", ?");
                // Flushes at 100 ids or at the last item, so 250 items run three deletes with 100,
                // 100 and 50 ids.
                if (ids.size() == 100 || !iterator.hasNext()) {
                    deletedNum += dbMgr.delete(tableName, DBMgr.COL_ID + " IN (" + placeholders + ")",
                        ids.toArray(new String[0]));
                    // Both buffers are reset so the next batch starts with a single "?" again.
                    ids.clear();
                    placeholders.setLength(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deletedNum;
    }

    public int countInDB() {
        int result = 0;
        try {
            result = dbMgr.count(tableName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void clearDB() {
        try {
            dbMgr.clear(tableName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void execSQL(String sql) {
        try {
            dbMgr.execSQL(tableName, sql);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns how many of the items were stored, or 0 if the insert call throws.
     */
    public int insert(List<LogItem> logItems) {
        int result = 0;
        try {
            result = dbMgr.insert(tableName, logItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
