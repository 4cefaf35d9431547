/*
 * Runs one update check at a time through a new TaskOrange, logging its result or any Throwable on
 * the calling thread. A call that sees the checking flag set is skipped, and the finally block
 * always clears the flag.
 */
package com.tmall.campus.update.main;

import android.util.Log;

public class TaskMainUpdate {
    private static final String TAG = "TaskMainUpdate";

    private volatile boolean checking = false;

    public TaskMainUpdate() {
        Log.d(TAG, "TaskMainUpdate init");
    }

    public void execTask(){
        doExecTask();
    }

    private void doExecTask(){
        if(checking){
            Log.e(TAG,"already exec");
            return;
        }
        try {
            checking = true;
            Log.e(TAG,"doExecTask, " + new TaskOrange().checkUpdate());
        } catch (Throwable e) {
            Log.e(TAG,"doExecTask, " + e);
        } finally {
            checking = false;
        }
    }
}
