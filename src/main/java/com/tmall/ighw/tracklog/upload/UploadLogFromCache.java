/*
 * Collects log items in memory and uploads them. Each upload pass takes a package from the cache
 * and then a package from a database table through UploadDBLogHelper. Passes repeat until both
 * sources are empty, the configured duration elapses, or two failing rounds occur, and then the
 * next pass is scheduled. When the cache reaches 1000 items, saveDBAsync moves them to the table,
 * except those currently being posted. logCache and postingItems are guarded by this object's
 * monitor. Subclasses choose the table, schedule type and log store by overriding the three
 * getters.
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

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

public class UploadLogFromCache extends UploadLog {
    private static final String TAG = "UploadLogFromCache";

    private Context context;

    private UploadSchedule uploadSchedule;
    /**
     * Pending items, read and changed only inside synchronized (this).
     */
    private List<LogItem> logCache = new LinkedList<>();
    /**
     * The batch uploadCache is posting right now, which saveDB must leave in the cache.
     */
    private List<LogItem> postingItems = new LinkedList<>();
    private final int CACHEMAXSIZE = 1000;
    private volatile boolean running = false;
    /**
     * Last seen network state, so TrackPoint is told only when it changes.
     */
    private volatile AtomicBoolean networkOk = new AtomicBoolean();
    private ScheduledFuture storeFuture;
    private UploadDBLogHelper uploadDBLogHelper;

    private ILogUpload logUpload;

    /**
     * The overridable getters run during construction, so overrides must return values that need
     * no subclass fields.
     */
    public UploadLogFromCache(Context context){
        this.context = context.getApplicationContext();
        this.uploadSchedule = new UploadSchedule(getScheduleMsgType());
        logUpload = new SLSLogUpload(this.context, getLogStoreType());
        uploadDBLogHelper = new UploadDBLogHelper(this.context, new LogDBManager(context, getDbname()));
    }

    protected String getDbname(){
        return "nlog_tmp_db";
    }

    protected String getScheduleMsgType(){
        return "i";
    }

    protected String getLogStoreType(){
        return "track";
    }


    public void startSchedule(){
        uploadSchedule.start(10000L);
    }

    public void triggerUpload() {
        uploadSchedule.schedule(0);
    }

    public void addLog(LogItem logItem) {
        synchronized (this){
            logCache.add(logItem);
            // The check runs under the lock, but the spill runs later on TaskExecutor, so more
            // items can be added before saveDB copies the cache.
            if(logCache.size() >= CACHEMAXSIZE){
                saveDBAsync();
            }
        }
    }

    public void saveDBAsync() {
        storeFuture = TaskExecutor.getInstance().schedule(storeFuture, new Runnable() {
            @Override
            public void run() {
                saveDB();
            }
        }, 0);
    }

    @Override
    public void upload() {
        // A call that arrives while a pass is running returns at once; that pass schedules the
        // next one itself.
        if(running){
            return;
        }
        try {
            running = true;
            if(isNetworkAvailable(context)){
                // getAndSet(true) returns the previous state, so success is reported only on a
                // change from no network to network; the first pass with network reports, since
                // the flag starts false.
                if(!networkOk.getAndSet(true)){
                    TrackPoint.trackSuccess("tracklog", "track_network", 1005, 0, TAG + " network is ok when upload log from cache ");
                }
                long reqStartTime = System.currentTimeMillis();
                int fail = 0;
                while(true) {
                    int cacheUploadCount = uploadCache();
                    int dbUploadCount = updateDB();
                    // && binds tighter than ||, so the loop ends when both sources returned 0 or
                    // when the duration is exceeded.
                    if (cacheUploadCount == 0 && dbUploadCount == 0
                            || System.currentTimeMillis() - reqStartTime > UploadConfig.getInstance().getCacheUploadStrategy().duration) {
                        break;
                    }
                    // A round counts as one failure even if both sources fail; for example, cache
                    // -1 and DB 0 is not "both empty", so fail becomes 1 and the loop continues.
                    if(cacheUploadCount == -1 || dbUploadCount == -1){
                        fail ++;
                    }
                    if(fail == 2){
                        break;
                    }
                }
            } else{
                if (networkOk.getAndSet(false)){
                    TrackPoint.trackFail("tracklog", "track_network", 1003, 0, TAG + " upload log from cache without network ");
                }
            }

        } catch (Exception e){
            e.printStackTrace();
            TrackPoint.trackFail(
                    "tracklog",
                    "track_upload",
                    1003,
                    0,
                    TAG + " upload log from cache get exception " + StackTraceUtil.toStackTrace(e)
            );
        } finally {
            // Runs after no network, after an exception or after a normal end, so a next pass is
            // always requested.
            running = false;
            uploadSchedule.schedule(UploadConfig.getInstance().getCacheUploadStrategy().interval);
        }
    }


    /**
     * Takes items from the head of the cache until packageSize is passed, including the crossing
     * item. The batch is posted outside the lock, so addLog is not blocked during the network
     * call. Returns the count sent, 0 for an empty cache, or -1 on failure; failed items stay
     * cached for the next round.
     */
    private int uploadCache() {
        int succeedCount = 0;
        List<LogItem> logItems = new LinkedList<>();
        synchronized (this){
            if(logCache.size() > 0){
                int logSize = 0;
                for(LogItem logItem: logCache){
                    logItems.add(logItem);
                    logSize += logItem.getSize();
                    if(logSize > UploadConfig.getInstance().getCacheUploadStrategy().packageSize){
                        break;
                    }
                }
            }
            // postingItems and logItems are the same list object, so the clear() calls below also
            // end the exclusion that saveDB applies.
            postingItems = logItems;
        }
        if(logItems.size() > 0){
            boolean posted = logUpload.postSync(logItems);
            if (posted){
                synchronized (this){
                    // removeAll matches by equals, removing the posted items even if addLog
                    // appended more meanwhile.
                    logCache.removeAll(logItems);
                    succeedCount = logItems.size();
                    logItems.clear();
                }
            } else{
                synchronized (this){
                    logItems.clear();
                }
                succeedCount = -1;
            }
        }

        return succeedCount;
    }

    private int updateDB() {
        // The DB package is limited by the cache strategy's packageSize, not the DB strategy's.
        return uploadDBLogHelper.uploadDB(logUpload, UploadConfig.getInstance().getCacheUploadStrategy().packageSize);
    }


    private void saveDB() {
        List<LogItem> list;
        synchronized (this){
            // The copy and clear happen under the lock so the DB insert runs without blocking
            // addLog. Items currently being posted stay in the cache.
            list = new LinkedList<>(logCache);
            // The copy drops in-flight items, and retainAll leaves only those in the cache. If
            // their post fails they are retried from the cache; if it succeeds uploadCache removes
            // them.
            list.removeAll(postingItems);
            logCache.retainAll(postingItems);
        }
        // Measured after the in-flight items are removed, so a spill at 1000 with items being
        // posted may stay unreported.
        if(list.size() >= CACHEMAXSIZE){
            TrackPoint.trackSuccess("tracklog", "track_upload", 1001, 0, new String[]{TAG + " tracklog add log save db because overstep max count, db name " + getDbname(), "max count " + CACHEMAXSIZE});
        }
        // Overfilling the table leads back to triggerUpload on this instance.
        uploadDBLogHelper.saveDB(list, new UploadDBLogHelper.TriggerUpload() {
            @Override
            public void start() {
                triggerUpload();
            }
        });
    }

    /**
     * Cleans only this instance's table.
     */
    public void checkLogClean() {
        uploadDBLogHelper.checkLogClean();
    }
}
