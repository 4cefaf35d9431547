/*
 * Runs onExecute over and over on its own background thread: construction queues a first run with
 * no delay, each run queues the next after getDelay(), and destroy ends the loop.
 */
package com.tmall.ighw.common.utility;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.WorkerThread;

//定时任务工具，避免使用Timer，创建多个Timer
public abstract class TimerTask implements Handler.Callback {
    private static final int EVENT_CLEAN = 1;

    private final HandlerThread handlerThread;
    private final Handler workHandler;

    public TimerTask(String name) {
        handlerThread = new HandlerThread(name);
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper(), this);
        start(0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case EVENT_CLEAN:
                onExecute();
                break;
            default:
                return false;
        }
        // The next run is scheduled only after onExecute returns, so the delay counts from the end
        // of each run.
        start(getDelay());
        return true;
    }

    private void start(long delay) {
        // Dropping any queued run first keeps at most one pending.
        workHandler.removeMessages(EVENT_CLEAN);
        workHandler.sendEmptyMessageDelayed(EVENT_CLEAN, delay);
    }

    public void destroy() {
        workHandler.removeCallbacksAndMessages(null);
        handlerThread.quit();
    }

    protected abstract long getDelay();

    @WorkerThread
    protected abstract void onExecute();
}
