/*
 * Callbacks the manager uses to start and stop a recording progress display.
 */
package com.alibaba.wireless.lst.snapshelf.video;

public interface VideoRecordProgressStateListener {
    void startProgress();
    void stopPregress();
}
