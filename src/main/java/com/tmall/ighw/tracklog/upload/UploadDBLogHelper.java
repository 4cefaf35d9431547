/*
 * Buffers log items in a LogDBManager table and uploads them from it. saveDB inserts a batch and
 * reports any shortfall through TrackPoint. When more than DBMAXCOUNT rows are stored, saveDB
 * calls the supplied TriggerUpload. uploadDB reads stored rows in pages of 100 until a byte budget
 * is passed, posts them in one synchronous ILogUpload call, and deletes them only when that post
 * succeeds. checkLogClean drops rows past the configured expiry and empties the table when
 * internal storage runs low.
 */
package com.tmall.ighw.tracklog.upload;

import android.content.Context;
import android.util.Log;

import com.tmall.ighw.tracklog.TrackPoint;
import com.tmall.ighw.tracklog.channel.ILogUpload;
import com.tmall.ighw.tracklog.config.UploadConfig;
import com.tmall.ighw.tracklog.db.LogDBManager;
import com.tmall.ighw.tracklog.log.LogItem;
import com.tmall.ighw.tracklog.util.StorageUsage;

import java.util.LinkedList;
import java.util.List;

public class UploadDBLogHelper {
    private static final String TAG = "UploadDBLogHelper";
    /**
     * Row count above which saveDB asks for an upload; the count is taken after the insert, so an
     * insert that brings the table to 5001 rows fires the trigger.
     */
    private int DBMAXCOUNT = 5000;

    protected Context context;
    protected LogDBManager logDBManager;

    public UploadDBLogHelper(Context context, LogDBManager logDBManager) {
        // The application context is kept rather than the caller's, so the helper does not hold a
        // shorter-lived component.
        this.context = context.getApplicationContext();
        this.logDBManager = logDBManager;
    }


    /**
     * list must be non-null because its size is read; trigger may be null, and then nothing is
     * started.
     */
    public void saveDB(List<LogItem> list, TriggerUpload trigger) {
        int res = logDBManager.insert(list);
        // insert returns how many rows were written, e.g. 998 of 1000; the shortfall is only
        // logged and reported, and the unwritten items are not retried here.
        if(res != list.size()){
            Log.e(TAG, "insert table fail: " + list.size() + " real inserted: " + res);
            TrackPoint.trackFail("tracklog", "track_db",
                    1000, 0,
                    new String[]{logDBManager.getDBName() + " insert logs to db error: intserted " + res, "need inserted " + list.size()}
                   );
        }
        // The size check runs even after a partial insert, so a large table still triggers an
        // upload.
        if(logDBManager.countInDB() > DBMAXCOUNT){
            if(trigger != null){
                trigger.start();
            }
        }
    }

    /**
     * The expiry in hours is cast to long before multiplying, so values above about 596 hours do
     * not overflow int milliseconds. For example, 72 hours gives a cutoff of now minus 259,200,000
     * ms.
     */
    protected void checkLogClean() {
        // expiredTime is given in hours
        long deadTime = System.currentTimeMillis() - ((long)UploadConfig.getInstance().getDiskClean().expiredTime) * 60 * 60 * 1000;
        int delCount = logDBManager.deleteLogsFromDB(String.valueOf(deadTime));
        if(delCount > 0){
            Log.i(TAG, logDBManager.getDBName() + " delete expired logs " + delCount);
            TrackPoint.trackSuccess("tracklog", "track_lost", 1000, 0, logDBManager.getDBName() + " delete logs: " + delCount);
        }

        // A positive diskLeftSizeThreshold selects an absolute free-space test in MB; otherwise
        // the used-fraction test below applies.
        if(UploadConfig.getInstance().getDiskClean().diskLeftSizeThreshold > 0){
            // Two integer divisions turn bytes into whole MB, truncating, so 150.9 MB counts as
            // 150 and is below a threshold of 151.
            long leftSize = StorageUsage.getAvailableInternalMemorySize() / 1024 / 1024;
            if(leftSize < UploadConfig.getInstance().getDiskClean().diskLeftSizeThreshold){
                logDBManager.clearDB();
                Log.i(TAG, "for left disk size to clear db " + logDBManager.getDBName() + " left siz " + leftSize);
                TrackPoint.trackSuccess("tracklog", "track_lost", 1001, 0, logDBManager.getDBName() + " clear all logs because left disk size : " + leftSize);
            }
        } else{
            // Used fraction of internal storage, e.g. 2 GB free of 32 GB gives 1 - 0.0625 =
            // 0.9375, which is compared with diskUsedThreshold.
            float usedNum = 1.0F - StorageUsage.getAvailableInternalMemorySize() * 1.0F / StorageUsage.getTotalInternalMemorySize();
            if(usedNum > UploadConfig.getInstance().getDiskClean().diskUsedThreshold){
                logDBManager.clearDB();
                Log.i(TAG, "for used disk level clear db " + logDBManager.getDBName() + " used level " + usedNum);
                TrackPoint.trackSuccess("tracklog", "track_lost", 1001, 0, logDBManager.getDBName() + " clear all logs because disk used level: " + usedNum);
            }
        }


    }

    /**
     * Returns the number of rows posted and deleted, 0 when the table yields nothing, or -1 when
     * postSync fails, in which case every row stays stored.
     */
    protected int uploadDB(ILogUpload LogUpload, int maxUploadBytes) {
        // The last item's ts serves as the next-page cursor. This relies on pages coming back in
        // ascending ts order. Only the rows read are deleted, so rows sharing that ts that the
        // cursor or the size limit passed over stay for the next upload.
        List<LogItem> list = logDBManager.queryLogsFromDB(100);
        List<LogItem> uploadLogs = new LinkedList<>();
        // Cursor for the next page query, set to the ts of the last item added.
        long maxTime = 0;
        if(list.size() > 0){
            int uploadSize = 0;
            // read pages of 100 logs until the package size is exceeded or no full page is left
            while(list.size() > 0){
                boolean isBreak = false;
                for(int index = 0; index < list.size(); index ++){
                    LogItem logItem = list.get(index);
                    uploadLogs.add(logItem);
                    maxTime = logItem.ts;
                    uploadSize += logItem.getSize();
                    // The item that crosses the budget is still added, so a batch can exceed
                    // maxUploadBytes by one item: with a budget of 1000 and items of 600 and 500,
                    // both go out as 1100 bytes.
                    if(uploadSize > maxUploadBytes){
                        isBreak = true;
                        break;
                    }
                }
                if(isBreak){
                    break;
                }
                // Only a full page of 100 suggests more rows remain; a shorter page means the
                // table is exhausted.
                if(list.size() == 100){
                    list = logDBManager.queryLogsFromDB(String.valueOf(maxTime), 100);
                } else{
                    break;
                }
            }
            boolean ok = LogUpload.postSync(uploadLogs);
            if(ok){
                // Only the rows actually posted are deleted; rows added to the table meanwhile are
                // kept.
                logDBManager.deleteLogsFromDB(uploadLogs);
                return uploadLogs.size();
            } else{
                return -1;
            }

        }
        return 0;
    }





    /**
     * Callback that saveDB invokes when the table has grown past DBMAXCOUNT.
     */
    public interface TriggerUpload{
        void start();
    }

}
