package com.tmall.ighw.tracklog.upload;

import android.content.Context;

import com.tmall.ighw.common.utility.NetworkUtils;
import com.tmall.ighw.tracklog.schedule.TaskExecutor;

import java.util.concurrent.ScheduledFuture;

/**
 * An uploader whose upload passes run on TaskExecutor as its UploadSchedule sets them.
 */
public abstract class UploadLog {

    public abstract void upload();

    public boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * At most one pending upload pass of this uploader; a new schedule replaces a pending one.
     * msgType names the uploader ("i", "w", "b").
     */
    protected class UploadSchedule {
        private final String msgType;
        private ScheduledFuture future;
        private final Runnable task = new Runnable() {
            @Override
            public void run() {
                upload();
            }
        };

        public UploadSchedule(String msgType) {
            this.msgType = msgType;
        }

        public synchronized void start(long delay) {
            future = TaskExecutor.getInstance().schedule(future, task, (int) delay);
        }

        public synchronized void schedule(int delay) {
            future = TaskExecutor.getInstance().schedule(future, task, delay);
        }

        @Override
        public String toString() {
            return "UploadSchedule " + msgType;
        }
    }
}
