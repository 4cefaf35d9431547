package com.alibaba.wireless.lst.snapshelf.shelfmanager;

/**
 * The thread that ShelfImageUploader keeps for uploads; uploads run on the uploader SDK's own
 * threads, so it is not started.
 */
class UploadThread extends Thread {
    UploadThread() {
        super("shelf-upload");
    }
}
