package com.taobao.android.lstpltscansdk;

/**
 * A Runnable that keeps a tag for the logs and hands any throwable of runSafe to onError instead
 * of letting it kill the thread it runs on.
 */
public abstract class RunnableEx implements Runnable {
    private String mTag;

    public void setTag(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    @Override
    public final void run() {
        try {
            runSafe();
        } catch (Throwable e) {
            onError(e);
        }
    }

    public abstract void runSafe();

    public void onError(Throwable e) {
        LogUtil.e("RunnableEx", "task failed, from[" + mTag + "]", e);
    }
}
