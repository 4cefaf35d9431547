package com.tmall.ighw.tracklog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.tmall.ighw.common.utility.TimerTask;
import com.tmall.ighw.tracklog.config.UploadConfig;
import com.tmall.ighw.tracklog.crashhandler.TrackLogCrashHandler;
import com.tmall.ighw.tracklog.env.GlobalData;
import com.tmall.ighw.tracklog.log.LogItem;
import com.tmall.ighw.tracklog.upload.UploadLogFromCache;
import com.tmall.ighw.tracklog.upload.UploadLogFromDB;
import com.tmall.ighw.tracklog.upload.UploadWebTrackLogFromCache;

/**
 * Starts the track log of a process and hands each log to its uploader: log lines (TLog) to
 * UploadLogFromDB ("log"), native track points to UploadLogFromCache ("track") and web track
 * points to UploadWebTrackLogFromCache ("web"). Logs made before init are only written to logcat.
 */
public class TrackLogManager {
    private static final String TAG = "TrackLogManager";
    /** How often the databases are checked for logs to drop (UploadConfig.DiskClean). */
    private static final long CLEAN_INTERVAL = 60 * 60 * 1000L;

    private static final TrackLogManager instance = new TrackLogManager();

    private volatile UploadLogFromDB logUpload;
    private volatile UploadLogFromCache trackUpload;
    private volatile UploadWebTrackLogFromCache webTrackUpload;
    private TimerTask cleanTask;

    public static TrackLogManager getInstance() {
        return instance;
    }

    /**
     * Once per process: fills GlobalData, starts the three uploaders and the cleanup, and turns on
     * the crash handler when UploadConfig enables it.
     */
    public synchronized void init(Context context, IDeviceInfo deviceInfo) {
        if (logUpload != null) {
            return;
        }
        Context app = context.getApplicationContext();
        GlobalData env = GlobalData.getInstance();
        env.setContext(app);
        env.setDeviceInfo(deviceInfo);
        env.setOs("android");
        env.setOsVerison(Build.VERSION.RELEASE);
        env.setRomVersion(Build.DISPLAY);
        if (env.getDeviceModel() == null) {
            env.setDeviceModel(Build.MODEL);
        }
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            env.setAppName(app.getPackageName());
            if (env.getAppVersion() == null) {
                env.setAppVersion(info.versionName);
            }
        } catch (Exception e) {
            Log.w(TAG, "no package info", e);
        }

        logUpload = new UploadLogFromDB(app);
        trackUpload = new UploadLogFromCache(app);
        webTrackUpload = new UploadWebTrackLogFromCache(app);
        logUpload.startSchedule();
        trackUpload.startSchedule();
        webTrackUpload.startSchedule();
        cleanTask = new TimerTask("tracklog_clean") {
            @Override
            protected long getDelay() {
                return CLEAN_INTERVAL;
            }

            @Override
            protected void onExecute() {
                logUpload.checkLogClean();
                trackUpload.checkLogClean();
                webTrackUpload.checkLogClean();
            }
        };

        if (UploadConfig.getInstance().isEnableCrashHandler()) {
            TrackLogCrashHandler.getInstance().turnOn();
        }
    }

    void addLog(LogItem item) {
        if (logUpload != null) {
            logUpload.addLog(item);
        }
    }

    void addTrack(LogItem item) {
        if (trackUpload != null) {
            trackUpload.addLog(item);
        } else {
            Log.i(TAG, "track before init: " + item);
        }
    }

    void addWebTrack(LogItem item) {
        if (webTrackUpload != null) {
            webTrackUpload.addLog(item);
        }
    }

    /** Writes the logs held in memory to the databases now (e.g. before the process dies). */
    public void saveLogNow() {
        if (logUpload == null) {
            return;
        }
        logUpload.saveDBAsync();
        trackUpload.saveDBAsync();
        webTrackUpload.saveDBAsync();
    }

    /** Starts an upload pass of every uploader now instead of at its next period. */
    public void triggerUpload() {
        if (logUpload == null) {
            return;
        }
        logUpload.triggerUpload();
        trackUpload.triggerUpload();
        webTrackUpload.triggerUpload();
    }
}
