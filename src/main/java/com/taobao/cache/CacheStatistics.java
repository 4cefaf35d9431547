package com.taobao.cache;

/**
 * Told how the cache serves reads: each read counts as a hit or a miss.
 */
public interface CacheStatistics {
    void hitProportion(boolean hit);
}
