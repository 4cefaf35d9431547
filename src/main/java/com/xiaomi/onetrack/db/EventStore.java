/*
 * Caches analytics events in a local SQLite table so that they can later be read back and sent in
 * batches. Writes go through insertAsync, which hands an InsertTask to DbExecutor; the static
 * insertEvent bridge reaches the private insertRecord, which encrypts each event's extra JSON into
 * a blob column. queryEvents decrypts rows in ORDER_BY order into a JSONArray until a size limit
 * is reached, and deleteByIds removes the rows that were handled. insertRecord and deleteByIds
 * lock on dbHelper and update EventScheduler's store-empty flag after a successful insert or
 * delete. A single instance is built lazily; its constructor queues a delayed check task and
 * registers a broadcast receiver.
 */
package com.xiaomi.onetrack.db;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.core.ContextHolder;
import com.xiaomi.onetrack.core.Event;
import com.xiaomi.onetrack.crypto.CipherUtil;
import com.xiaomi.onetrack.crypto.KeySeed;
import com.xiaomi.onetrack.crypto.KeyUtil;
import com.xiaomi.onetrack.scheduler.EventScheduler;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.TimeRecorder;

import java.util.ArrayList;

import mimo_1011.text.codec.StringCodec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Event缓存数据库
 */
public class EventStore {
    private static final String TAG = StringCodec.decode(new byte[]{}, "");

    /**
     * Passed as the orderBy argument in queryEvents, so it decides which row comes first and
     * therefore whose flag is compared against minFlag.
     */
    private static final String ORDER_BY = StringCodec.decode(new byte[]{}, "");

    private static final int CLEAR_INTERVAL = 300;
    private static final int MAX_AGE_DAYS = 7;
    private static final boolean ENABLED = false;
    /**
     * 200 * 1024 = 204800 bytes; an event whose encrypted extra is longer than this is dropped and
     * no row is written.
     */
    private static final int MAX_BLOB_SIZE = 200 * 1024; // 最大Blob大小
    /**
     * 300 * 1024 = 307200, compared against the character count of decrypted event strings rather
     * than bytes; the row that reaches it is still kept, so a batch can go past it by one event.
     */
    private static final int MAX_BATCH_SIZE = 300 * 1024; // 最大批查询大小

    /**
     * Set once by initInstance and reused by getInstance and deleteByIds.
     */
    private static EventStore instance;

    /**
     * One static receiver object, registered with the context each time registerReceiver runs.
     */
    private static BroadcastReceiver receiver = new EventStoreReceiver();

    /**
     * 数据库处理实现，用于创建数据库，更新数据库等操作
     */
    public static class DbHelper extends SQLiteOpenHelper {
        /**
         * onCreate runs only when the database file does not exist yet, and onUpgrade has an empty
         * body, so raising this value leaves an existing table unchanged.
         */
        private static final int DATABASE_VERSION = 1;

        public static final String TABLE_NAME = StringCodec.decode(new byte[]{}, "");
        public static final String COLUMN_ID = StringCodec.decode(new byte[]{}, "");
        public static final String COLUMN_TAG = StringCodec.decode(new byte[]{}, "");
        public static final String COLUMN_DATA = StringCodec.decode(new byte[]{}, "");
        public static final String COLUMN_TIME = StringCodec.decode(new byte[]{}, "");
        public static final String COLUMN_TYPE = StringCodec.decode(new byte[]{}, "");
        public static final String COLUMN_SIZE = StringCodec.decode(new byte[]{}, "");
        public static final String COLUMN_FLAG = StringCodec.decode(new byte[]{}, "");
        public static final String COLUMN_EXTRA = StringCodec.decode(new byte[]{}, "");

        /**
         * 创建表的sql
         */
        private static final String CREATE_TABLE_SQL = StringCodec.decode(new byte[]{}, "");

        /**
         * Uses no CursorFactory; the database name and version go to SQLiteOpenHelper, which opens
         * the file lazily on the first get*Database call.
         */
        public DbHelper(Context context) {
            super(context, StringCodec.decode(new byte[]{}, ""), null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Also the lock object for insertRecord and deleteByIds, so inserts and deletes from this
     * class never overlap.
     */
    private DbHelper dbHelper;

    /**
     * scheduleCheck only queues a task with a one-second delay, so the constructor returns before
     * that task runs.
     */
    private EventStore() {
        Context context = ContextHolder.getContext();
        dbHelper = new DbHelper(context);
        scheduleCheck();
        registerReceiver(context);
    }

    private static void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringCodec.decode(new byte[]{}, ""));
        intentFilter.addAction(StringCodec.decode(new byte[]{}, ""));
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Creates the store with the application context on first use; afterwards returns the cached
     * instance.
     */
    public static EventStore getInstance() {
        if (instance == null) {
            initInstance(ContextHolder.getAppContext());
        }
        return instance;
    }

    /**
     * Double-checked locking on the class object, so concurrent first callers construct only one
     * EventStore.
     */
    public static void initInstance(Context context) {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore();
                }
            }
        }
    }

    public static DbHelper getDbHelper(EventStore store) {
        return store.dbHelper;
    }

    /**
     * Static entry point to the private insertRecord; the dbHelper lock is taken inside
     * insertRecord.
     */
    public static void insertEvent(EventStore store, Event event) {
        store.insertRecord(event);
    }

    /**
     * The key is derived again from KeySeed on every call, and both the text and the key are
     * turned into bytes with the platform default charset; decrypt must use the same derivation to
     * read rows back.
     */
    public static byte[] encrypt(String str) {
        final String keyStr = KeyUtil.getKey(KeySeed.getSeed(), true);
        return CipherUtil.encrypt(str.getBytes(), keyStr.getBytes());
    }

    public static String decrypt(byte[] data) {
        final String keyStr = KeyUtil.getKey(KeySeed.getSeed(), true);
        byte[] destData = CipherUtil.decrypt(data, keyStr.getBytes());
        return new String(destData);
    }

    /**
     * A null where clause deletes every row; failures are only printed, so callers carry on as if
     * the table were cleared.
     */
    private void clearAll() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(StringCodec.decode(new byte[]{}, ""), null, null);
            Logger.debug(TAG, StringCodec.decode(new byte[]{}, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invalid events are logged and skipped. Tag, data, type, size and insert time are stored in
     * plain columns, while the extra JSON, which is the only column queryEvents turns back into an
     * event, is stored encrypted.
     */
    private void insertRecord(Event event) {
        synchronized (dbHelper) {
            if (!event.isValid()) {
                Logger.warn(TAG, StringCodec.decode(new byte[]{}, "")
                        + event.getType());
                return;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(StringCodec.decode(new byte[]{}, ""), event.getTag());
            values.put(StringCodec.decode(new byte[]{}, ""), event.getData());
            values.put(StringCodec.decode(new byte[]{}, ""), event.getType());
            values.put(StringCodec.decode(new byte[]{}, ""), event.getSize());
            // Records the moment of insertion, not the time the event happened.
            values.put(StringCodec.decode(new byte[]{}, ""), System.currentTimeMillis());
            final JSONObject extra = event.getExtra();
            final byte[] bytes = encrypt(extra.toString());
            // The size check comes after encryption and before the insert, so an oversized event
            // leaves no row and does not change the store-empty flag.
            if (bytes.length > MAX_BLOB_SIZE) {
                Logger.error(TAG, StringCodec.decode(new byte[]{}, ""));
                return;
            }
            values.put(StringCodec.decode(new byte[]{}, ""), bytes);
            // Insert the new row, returning the primary key value of the new row
            long newRowId = db.insert(StringCodec.decode(new byte[]{}, ""), null, values);
            Logger.debug(TAG, StringCodec.decode(new byte[]{}, "") + newRowId);
            // 数据写入成功
            if (newRowId != -1) {
                // getCount runs a full count query, so it is only done when debug logging is on.
                if (Logger.DEBUG) {
                    Logger.debug(TAG, StringCodec.decode(new byte[]{}, "") + getCount());
                }
                long now = System.currentTimeMillis();
                // For one particular event type, a successful insert also records its time through
                // TimeRecorder.
                if (StringCodec.decode(new byte[]{}, "").equals(event.getType())) {
                    TimeRecorder.saveTime(now);
                }
                // Runs only when insert did not return -1, which is how SQLiteDatabase.insert
                // reports a failed write without throwing.
                EventScheduler.setStoreEmpty(false);
            }
        }
    }

    /**
     * The synchronized lock covers only the hand-off to DbExecutor; the database write happens
     * later on the executor, so callers do not wait on disk I/O.
     */
    public synchronized void insertAsync(Event event) {
        DbExecutor.execute(new InsertTask(this, event));
    }

    /**
     * Returns null in three cases: the table is empty, the first row's flag is greater than
     * minFlag (for example minFlag 1 and first flag 2), or an error occurs. Only the first row's
     * flag is checked; later rows are added whatever their flag.
     */
    public QueryResult queryEvents(int minFlag) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(
                    StringCodec.decode(new byte[]{84, 70, 84, 86, 21, 70}, ""),
                    null,
                    null,
                    null,
                    null,
                    null,
                    ORDER_BY);
            int idIndex = cursor.getColumnIndex(StringCodec.decode(new byte[]{103, 10, 5}, ""));
            int tagIndex = cursor.getColumnIndex(StringCodec.decode(new byte[]{89, 65, 20, 81, 92}, ""));
            cursor.getColumnIndex(StringCodec.decode(new byte[]{70, 5, 2, 92, 86, 87, 80}, ""));
            cursor.getColumnIndex(StringCodec.decode(new byte[]{87, 68, 92, 10, 18, 60, 91, 83, 12, 86}, ""));
            int flagIndex = cursor.getColumnIndex(StringCodec.decode(new byte[]{64, 16, 11, 87, 67, 90, 65, 75}, ""));
            int extraIndex = cursor.getColumnIndex(StringCodec.decode(new byte[]{87, 0, 70, 5}, ""));
            int timeIndex = cursor.getColumnIndex(StringCodec.decode(new byte[]{65, 91, 88, 80, 69, 23, 84, 95, 17}, ""));
            JSONArray events = new JSONArray();
            ArrayList<Long> ids = new ArrayList<>();
            boolean isFirst = true;
            int totalSize = 0;
            int count = 0;
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                cursor.getLong(timeIndex);
                cursor.getString(tagIndex);
                // The event JSON is read back only from the encrypted extra blob, then decrypted
                // to a string.
                byte[] destData = cursor.getBlob(extraIndex);
                String eventStr = null;
                if (destData != null) {
                    eventStr = decrypt(destData);
                }
                if (isFirst) {
                    int flag = cursor.getInt(flagIndex);
                    if (flag > minFlag) {
                        Logger.debug(TAG, StringCodec.decode(new byte[]{
                                123, 91, 25, 71, 87, 80, 90, 64, 5, 64, 20, 94, 83, 20, 73, 71,
                                91, 92, 71, 91, 21, 74, 111
                        }, "") + minFlag + StringCodec.decode(new byte[]{
                                110, 24, 69, 4, 92, 68, 70, 70, 65, 65, 81, 82, 92, 70, 1, 66,
                                69, 68, 92, 93, 19, 90, 64, 72, 14
                        }, "") + flag);
                        return null;
                    }
                    isFirst = false;
                }
                JSONObject jobject = new JSONObject(eventStr);
                try {
                    events.put(jobject);
                    ids.add(id);
                    count ++;
                } catch (Exception e) {
                    Logger.error(TAG, StringCodec.decode(new byte[]{
                            19, 78, 31, 20, 4, 64, 71, 93, 19, 19, 30, 27, 19
                    }, ""), e);
                }
                // Example: three events of 120000 characters each give 120000, then 240000, then
                // 360000 ≥ 307200, so the loop breaks with all three events in the batch.
                totalSize += eventStr.length();
                if (totalSize >= MAX_BATCH_SIZE) {
                    Logger.debug(TAG, StringCodec.decode(new byte[]{
                            19, 80, 80, 5, 14, 87, 81, 18, 12, 82, 76, 17, 13, 80, 95, 92, 70
                    }, "") + totalSize);
                    break;
                }
            }
            // true when no further row with an accepted flag follows
            boolean isLast = true;
            // When the loop broke on the size limit, the cursor still sits on the row just added,
            // so that row's flag decides isLast. When the loop ran off the end, isLast stays true.
            if (ids.size() > 0) {
                if (!cursor.isAfterLast()) {
                    int flag = cursor.getInt(flagIndex);
                    if (flag <= minFlag) {
                        isLast = false;
                    }
                } else {
                    Logger.debug(TAG, StringCodec.decode(new byte[]{
                            81, 66, 67, 22, 95, 23, 21, 91, 18, 114, 82, 69, 87, 69, 125, 4, 67, 17
                    }, ""));
                }
            } else {
                return null;
            }
            return new QueryResult(events, count, ids, isLast);
        } catch (SQLiteBlobTooBigException e) {
            Logger.error(TAG, StringCodec.decode(new byte[]{
                    82, 13, 13, 90, 22, 22, 90, 93, 65, 81, 93, 86, 16, 75, 72, 18
            }, ""), e);
            clearAll();
        } catch (Exception e) {
            Logger.debug(TAG, "", e);
        } finally {
            // Runs on every path, including the early null returns inside the try block.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public void scheduleCheck() {
        // 延迟1S
        DbExecutor.executeDelayed(new CheckTask(this), 1000L);
    }

    /**
     * 根据ID删除数据
     */
    public int deleteByIds(ArrayList<Long> ids) {
        // Returns 0 without opening the database when there is nothing to delete.
        if (ids == null || ids.size() == 0) {
            return 0;
        }
        synchronized (dbHelper) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Rough size estimate: the first id's digit count plus one separator per id, plus
                // 16 for the fixed text. For example, 3 ids starting with 12345 give 3 * (5 + 1) +
                // 16 = 34; the builder grows if later ids are longer.
                int capacity = ids.size() * (Long.toString(ids.get(0)).length() + 1) + 16;
                StringBuilder builder = new StringBuilder(capacity);
                // Builds the where clause by writing each id into the text instead of passing
                // bound arguments, so the selectionArgs argument is null.
                builder.append(StringCodec.decode(new byte[]{}, ""))
                        .append(StringCodec.decode(new byte[]{}, ""));
                builder.append(ids.get(0));
                for (int i = 1, size = ids.size(); i < size; i++) {
                    builder.append(StringCodec.decode(new byte[]{}, "")).append(ids.get(i));
                }
                builder.append(StringCodec.decode(new byte[]{}, ""));
                int ret = db.delete(StringCodec.decode(new byte[]{}, ""), builder.toString(), null);
                Logger.debug(TAG, StringCodec.decode(new byte[]{}, "") + ret);


                // getInstance returns this same store; the scheduler is marked empty only when no
                // rows remain after the delete.
                long count = getInstance().getCount();
                EventScheduler.setStoreEmpty(count == 0);

                Logger.debug(TAG, StringCodec.decode(new byte[]{}, "") + count);
                return ret;
            } catch (Exception e) {
                // An error is logged and 0 is returned, the same value as when no row matched.
                Logger.error(TAG, StringCodec.decode(new byte[]{}, "") + e);
            }
        }
        return 0;
    }

    /**
     * Counts every row in the table; an error also gives 0, which callers such as deleteByIds
     * treat as an empty store.
     */
    public long getCount() {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            return DatabaseUtils.queryNumEntries(db, StringCodec.decode(new byte[]{}, ""));
        } catch (Exception e) {
            Logger.error(TAG, StringCodec.decode(new byte[]{}, "") + e.getMessage());
        }
        return 0;
    }
}
