/*
 * Routes every log item through the nlog_db table before upload. addLog buffers items and stores
 * them 30 seconds after a store is scheduled, or at once when 1000 are buffered. upload()
 * repeatedly sends DB packages until the table is empty, the DB strategy's duration elapses or two
 * posts fail, then schedules the next pass. The buffer is guarded by this object's monitor, and
 * the running flag keeps a second call from starting a pass while one is active.
 */
package com.tmall.ighw.tracklog.upload;

import android.content.Context;

import com.tmall.ighw.tracklog.TrackPoint;
import com.tmall.ighw.tracklog.channel.ILogUpload;
import com.tmall.ighw.tracklog.channel.sls.SLSLogUpload;
import com.tmall.ighw.tracklog.config.UploadConfig;
import com.tmall.ighw.tracklog.db.LogDBManager;
import com.tmall.ighw.tracklog.log.LogItem;
import com.tmall.ighw.tracklog.schedule.TaskExecutor;
import com.tmall.ighw.tracklog.util.StackTraceUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

public class UploadLogFromDB extends UploadLog {
    private static final String TAG = "UploadLogFromDB";
    private static final String DBNAME = "nlog_db";

    private Context context;

    private ILogUpload logUpload;

    /**
     * Buffer size that forces an immediate store.
     */
    private int maxCount = 1000;
    /**
     * Delay in milliseconds before a buffered batch is stored.
     */
    private int interval = 30 * 1000;

    private volatile boolean running = false;
    private UploadSchedule uploadSchedule = new UploadSchedule("b");
    /**
     * Last seen network state; it starts false, so the first pass with network reports success.
     */
    private volatile AtomicBoolean networkOk = new AtomicBoolean();
    private List<LogItem> logList = new LinkedList<>();
    private ScheduledFuture storeFuture;

    private UploadDBLogHelper uploadDBLogHelper;

    public UploadLogFromDB(Context context) {
        this.context = context.getApplicationContext();
        logUpload = new SLSLogUpload(this.context, "log");
        uploadDBLogHelper = new UploadDBLogHelper(this.context, new LogDBManager(this.context, DBNAME));
    }

    public void startSchedule() {
        uploadSchedule.start(60000L);
    }

    public void triggerUpload() {
        uploadSchedule.schedule(0);
    }

    public void addLog(LogItem logItem) {
        synchronized (this) {
            logList.add(logItem);
            // At 1000 items the store is requested at once instead of waiting for the interval.
            if (this.logList.size() >= maxCount) {
                saveDBAsync();
            } else {
                // store pending logs after the interval unless a store is already scheduled
                if (storeFuture == null || storeFuture.isDone()) {
                    storeFuture = TaskExecutor.getInstance().schedule(storeFuture, new Runnable() {
                        @Override
                        public void run() {
                            store();
                        }
                    }, interval);
                }
            }
        }
    }

    public void saveDBAsync() {
        // The current handle is passed to TaskExecutor and replaced by the new one, so addLog can
        // later see whether a store is pending.
        storeFuture = TaskExecutor.getInstance().schedule(storeFuture, new Runnable() {
            @Override
            public void run() {
                store();
            }
        }, 0);
    }


    private void store() {
        List<LogItem> list;
        synchronized (this) {
            // Copying and clearing under the lock lets the DB insert run without blocking addLog.
            list = new ArrayList<>(logList);
            logList.clear();
        }
        // Reported only when the batch reached maxCount, telling a forced store from a timed one.
        if (list.size() >= maxCount) {
            TrackPoint.trackSuccess("tracklog", "track_upload", 1000, 0, new String[]{TAG + " tracklog add log save db because overstep max count, db name " + DBNAME, "max count " + maxCount});
        }
        // A table past the helper's row limit leads back to triggerUpload on this instance.
        uploadDBLogHelper.saveDB(list, new UploadDBLogHelper.TriggerUpload() {
            @Override
            public void start() {
                triggerUpload();
            }
        });
    }

    private int updateDB() {
        // Uses the DB strategy's packageSize as the byte budget for each post.
        return uploadDBLogHelper.uploadDB(logUpload, UploadConfig.getInstance().getDbUploadStrategy().packageSize);
    }


    @Override
    public void upload() {
        if (running) {
            return;
        }
        try {
            running = true;
            if (isNetworkAvailable(context)) {
                if (!networkOk.getAndSet(true)) {
                    TrackPoint.trackSuccess("tracklog", "track_network", 1005, 0, TAG + "network is ok when upload log from db");
                }
                long reqStartTime = System.currentTimeMillis();
                int fail = 0;
                while (true) {
                    int dbUploadCount = updateDB();
                    // A failed post returns -1, not 0, so the loop continues and counts it; a
                    // second failure ends the pass.
                    if (dbUploadCount == 0
                            || System.currentTimeMillis() - reqStartTime > UploadConfig.getInstance().getDbUploadStrategy().duration) {
                        break;
                    }
                    if (dbUploadCount == -1) {
                        fail++;
                    }
                    if (fail == 2) {
                        break;
                    }
                }
            } else {
                if (networkOk.getAndSet(false)) {
                    TrackPoint.trackFail("tracklog", "track_network", 1003, 0, TAG + " upload log from db without network ");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            TrackPoint.trackFail(
                    "tracklog",
                    "track_upload",
                    1003,
                    0,
                    TAG + " upload log from db get exception " + StackTraceUtil.toStackTrace(e)
            );
        } finally {
            // Runs on every path, so the next pass is requested even without network or after an
            // exception.
            running = false;
            uploadSchedule.schedule(UploadConfig.getInstance().getDbUploadStrategy().interval);
        }
    }


    /**
     * Cleans only the nlog_db table.
     */
    public void checkLogClean() {
        uploadDBLogHelper.checkLogClean();
    }
}
