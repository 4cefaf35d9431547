/*
 * Installs a handler as the default for uncaught exceptions while it is on, and hands each crash
 * on to the default handler that was in place before. turnOn saves the previous default and
 * installs the single instance, and turnOff puts the saved handler back. On a crash it prints the
 * stack, records it as a track point, asks TrackLogManager to save logs at once, and waits two
 * seconds before delegating. A static volatile flag makes any crash that arrives while one is
 * being handled return at once.
 */
package com.tmall.ighw.tracklog.crashhandler;

import com.tmall.ighw.tracklog.TrackLogManager;
import com.tmall.ighw.tracklog.TrackPoint;
import com.tmall.ighw.tracklog.util.StackTraceUtil;

public class TrackLogCrashHandler implements Thread.UncaughtExceptionHandler{
    private static final String TAG = TrackLogCrashHandler.class.getSimpleName();
    private static TrackLogCrashHandler s_instance = new TrackLogCrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler = null;
    private boolean mIsTurnOff = true;
    /**
     * Static, so it is shared by all threads that crash at the same time; it is reset only after
     * the previous handler returns.
     */
    private static volatile boolean mCrashing = false;

    private TrackLogCrashHandler(){
    }

    public static TrackLogCrashHandler getInstance(){
        return s_instance;
    }

    public boolean isTurnOff() {
        return mIsTurnOff;
    }
    
    /**
     * When no earlier handler was saved, the default handler is left as it is and only the flag
     * changes.
     */
    public void turnOff(){
        if (!mIsTurnOff){
            if (mDefaultHandler != null){
                Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
                mDefaultHandler = null;
            }
            mIsTurnOff = true;
        }
    }
    
    public void turnOn(){
        init();
    }
    
    /**
     * The guard stops a second turnOn from saving this instance as its own previous handler, which
     * would make a crash delegate to itself.
     */
    private void init(){
        if (mIsTurnOff){
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(s_instance);
            mIsTurnOff = false;
        }
    }
    
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try{
            //一旦有崩溃发生，就防止别的崩溃发生了
            if (mCrashing){
                return;
            }else{
                mCrashing = true;
            }
            if (e != null){
                e.printStackTrace();
            }
            String stack = "null";
            if (e != null){
                stack = StackTraceUtil.toStackTrace(e);
            }
            TrackPoint.trackException("tracklog", "uncaughtexception", 0, 0, "get uncaught exception", stack);
            TrackLogManager.getInstance().saveLogNow();
            // The crashing thread is held for two seconds before the previous handler gets the
            // exception.
            Thread.sleep(2000L);
        }catch (Throwable e2){
            e2.printStackTrace();
        }finally{
            // This runs even if tracking or saving threw, so the earlier handler still gets the
            // original exception.
            if (mDefaultHandler != null){
                mDefaultHandler.uncaughtException(t, e);
            }
            mCrashing = false;
        }
    }
}
