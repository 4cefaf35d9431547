/*
 * Runs update checks on one background HandlerThread that is created along with the eager
 * singleton. init posts MSG_INIT, and handleMessage routes it to initTask, which builds a fresh
 * TaskMainUpdate and posts MSG_UPDATE for checkUpdate to run. Both messages pass through the same
 * looper, so they are processed in order and taskMainUpdate is only touched on that thread.
 */
package com.tmall.campus.update;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.tmall.campus.update.ighwlifecycle.IghwLifeCycle;
import com.tmall.campus.update.main.TaskMainUpdate;

/**
 * 封装操作入口,支持init和update操作
 */
public class UpdateManager implements Handler.Callback {
    private static final int MSG_INIT = 1000;
    private static final int MSG_UPDATE = 1001;
    private static final String TAG = "UpdateManager";
    public static boolean isFirstShowDialog;
    /**
     * Built when the class loads, so the worker thread is already running before the first
     * getInstance call returns.
     */
    private static final UpdateManager sInstance = new UpdateManager();

    private HandlerThread mUpdateThread;
    private Handler mUpdateHandler;
    private TaskMainUpdate taskMainUpdate;

    public static UpdateManager getInstance() {
        return sInstance;
    }


    private UpdateManager() {

        if (mUpdateThread == null) {
            mUpdateThread = new HandlerThread("CheckNativeVer");
            mUpdateThread.start();
            mUpdateHandler = new Handler(mUpdateThread.getLooper(), this);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE:
                checkUpdate();
                return true;
            case MSG_INIT:
                initTask();
                return true;
            default:
                return false;
        }
    }

    /**
     * 提供给外部统一的调用接口  等同于直接调用update操作
     */
    public void init() {

        // While isFirstShowDialog is true, the request is dropped and only an error is logged.
        if (mUpdateHandler != null && !isFirstShowDialog) {

            mUpdateHandler.sendEmptyMessage(MSG_INIT);

        } else {

            Log.e(TAG, "Call Init Error ");

        }

    }

    /**
     * 初始化任务,随后发送update消息
     */
    private void initTask() {

        // Each init replaces the previous task, so repeated init calls start from a new
        // TaskMainUpdate.
        taskMainUpdate = new TaskMainUpdate();

        if (mUpdateHandler != null) {

            Log.i(TAG, "Call Init Success ");

            mUpdateHandler.sendEmptyMessage(MSG_UPDATE);

        } else {

            Log.e(TAG, "Call Init Failed ");

        }

    }

    /**
     * 执行任务
     */
    private void checkUpdate() {
        // 应用处于后台时不执行

        if (IghwLifeCycle.getInstance().getCurrentResumeActivity() == null) {
            Log.i(TAG, "Activity is background !");

            return;

        }

        if (taskMainUpdate != null) {
            taskMainUpdate.execTask();
        }
    }


}
