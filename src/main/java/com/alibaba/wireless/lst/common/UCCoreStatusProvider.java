/*
 * Lazily created singleton holding a public prepared flag and at most one listener. Registering a
 * listener replaces the previous one, and it is only stored here, so other code fetches it through
 * the getter to notify it.
 */
package com.alibaba.wireless.lst.common;

public class UCCoreStatusProvider {
    private static UCCoreStatusProvider sInstance;

    public interface UCPreparedListener {
        void UCPrepared(boolean isPrepared);
    }

    public boolean prepared;

    private UCPreparedListener ucPreparedListener;

    public static UCCoreStatusProvider getInstance() {
        if (sInstance == null) {
            sInstance = new UCCoreStatusProvider();
        }

        return sInstance;
    }

    public UCPreparedListener getUCPreparedListener() {
        return ucPreparedListener;
    }

    public void registerUCPreparedListener(UCPreparedListener ucPreparedListener) {
        this.ucPreparedListener = ucPreparedListener;
    }
}
