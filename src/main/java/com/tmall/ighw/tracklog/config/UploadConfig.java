/*
 * Holds the upload and disk-cleanup settings for the log system as one lazily created,
 * process-wide instance. The private constructor copies the static defaults into the cache upload
 * strategy, the db upload strategy and the disk-clean settings. Setters replace whole objects, and
 * setInstance replaces the shared instance itself. The nested holders expose public mutable
 * fields, and the getters return the stored references, so a caller that edits a returned strategy
 * changes the shared configuration.
 */
package com.tmall.ighw.tracklog.config;

import java.util.List;

public class UploadConfig {
    private List<Sample> sampleList; // 全局采样点
    private List<BlacklistItem> blacklistItemList;

    private static UploadConfig instance;
    private UpLoadStrategy cacheUploadStrategy = new UpLoadStrategy();
    private UpLoadStrategy dbUploadStrategy = new UpLoadStrategy();
    private DiskClean diskClean = new DiskClean();
    private boolean enableCrashHandler = true;

    /**
     * Fills every default from the constants below, e.g. the cache strategy ends up enabled with
     * duration 3000, interval 30000 and packageSize 20480.
     */
    private UploadConfig() {
        cacheUploadStrategy.enable = true;
        cacheUploadStrategy.duration = CACH_DURATION;
        cacheUploadStrategy.interval = CACH_INTERVAL;
        cacheUploadStrategy.packageSize = CACH_PACKAGESIZE;

        dbUploadStrategy.enable = true;
        dbUploadStrategy.duration = DB_DURATION;
        dbUploadStrategy.interval = DB_INTERVAL;
        dbUploadStrategy.packageSize = DB_PACKAGESIZE;

        diskClean.expiredTime = DISK_EXPIREDTIME;
        diskClean.diskUsedThreshold = DISK_USERDTHRESHOLD;
        diskClean.diskLeftSizeThreshold = DISK_LEFTSIZETHRESHOLD;
    }

    /**
     * The class lock makes threads racing on the first call share one instance instead of each
     * building its own.
     */
    public static synchronized UploadConfig getInstance() {
        if (instance == null) {
            instance = new UploadConfig();
        }
        return instance;
    }

    public static final int CACH_DURATION = 3000; // 上传时间限制，超过后会提前终止
    /**
     * 20*1024 evaluates to 20480, against 50*1024 = 51200 for the db strategy.
     */
    public static final int CACH_PACKAGESIZE = 20*1024; // 包体限制，超过后则认为上传结束
    public static final int CACH_INTERVAL = 30000; // 定期上传的周期时间

    public static final int DB_DURATION = 3000; // 上传时间限制，超过后会提前终止
    public static final int DB_PACKAGESIZE = 50*1024; // 包体限制，超过后则认为上传结束
    public static final int DB_INTERVAL = 60000; // 定期上传的周期时间

    public static final int DISK_EXPIREDTIME = 48; // 日志过期的时间
    public static final float DISK_USERDTHRESHOLD = 0.9f; // 日志文件占用的空间阈值，超过后会删除过期的文件，如果还是超过会报警
    public static final int DISK_LEFTSIZETHRESHOLD = 1500; // 单位M，磁盘可用空间小于这个值也会触发清理

    public boolean isEnableCrashHandler() {
        return enableCrashHandler;
    }

    public void setEnableCrashHandler(boolean enableCrashHandler) {
        this.enableCrashHandler = enableCrashHandler;
    }

    public UpLoadStrategy getCacheUploadStrategy() {
        return cacheUploadStrategy;
    }

    public void setCacheUploadStrategy(UpLoadStrategy cacheUploadStrategy) {
        this.cacheUploadStrategy = cacheUploadStrategy;
    }

    public UpLoadStrategy getDbUploadStrategy() {
        return dbUploadStrategy;
    }

    public void setDbUploadStrategy(UpLoadStrategy dbUploadStrategy) {
        this.dbUploadStrategy = dbUploadStrategy;
    }

    public List<Sample> getSampleList() {
        return sampleList;
    }

    public void setSampleList(List<Sample> sampleList) {
        this.sampleList = sampleList;
    }

    public List<BlacklistItem> getBlacklistItemList() {
        return blacklistItemList;
    }

    public void setBlacklistItemList(List<BlacklistItem> blacklistItemList) {
        this.blacklistItemList = blacklistItemList;
    }

    /**
     * The instance given here is what later getInstance calls return; passing null makes the next
     * getInstance build a fresh default instance.
     */
    public static void setInstance(UploadConfig instance) {
        UploadConfig.instance = instance;
    }

    /**
     * A strategy created outside the singleton constructor starts enabled with duration, interval
     * and packageSize all 0.
     */
    public static class UpLoadStrategy{
        public boolean enable = true;
        public int duration,interval,packageSize;
    }

    public static class DiskClean{
        public int expiredTime;
        public float diskUsedThreshold;
        public int diskLeftSizeThreshold;
    }

    public DiskClean getDiskClean() {
        return diskClean;
    }

    public void setDiskClean(DiskClean diskClean) {
        this.diskClean = diskClean;
    }

    public static class Sample{
        public String module,subpoint,eventId;
        public int percent;
    }

    public static class BlacklistItem{
        public String module,subpoint;
    }
}
