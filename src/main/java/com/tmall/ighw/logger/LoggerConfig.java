package com.tmall.ighw.logger;

/**
 * Where Logger writes: a bit set of the FLAG_ values.
 */
public class LoggerConfig {
    /** to logcat */
    public static final int FLAG_LOGCAT = 1;
    /** to the remote log (TLog) */
    public static final int FLAG_REMOTE = 2;
    /** debug lines too, not only info and errors */
    public static final int FLAG_DEBUG = 4;

    private int flags = FLAG_LOGCAT;

    public LoggerConfig setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public int getFlags() {
        return flags;
    }

    public boolean has(int flag) {
        return (flags & flag) != 0;
    }
}
