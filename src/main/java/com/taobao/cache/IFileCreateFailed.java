package com.taobao.cache;

/**
 * Called when a cache file can't be made or has gone, e.g. someone deleted the cache directory.
 */
public interface IFileCreateFailed {
    void onDeal();
}
