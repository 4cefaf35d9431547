// Stand-in for ChocolateCache, the storage engine of the maker's cache SDK (one cache file of a
// given size holding entries by key and category, with a heat count per entry). Plain: entries are
// kept in memory per file path for the life of the process; when a file's size is exceeded the
// oldest entries go (oldest written in FIFO mode, else least recently read). Nothing is written to
// disk, so the delete listener is never called.
package com.taobao.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChocolateCache {
    public static class CacheObject {
        public byte[] mData;
        public byte[] mDescription;
        /** How often the entry has been read. */
        public int mHeated;
    }

    private static final Map<String, ChocolateCache> OPEN = new HashMap<>();

    private final int capacity;
    private final LinkedHashMap<String, CacheObject> entries = new LinkedHashMap<>(16, 0.75f, true);
    private boolean fifo;

    private ChocolateCache(int capacity) {
        this.capacity = capacity;
    }

    public static synchronized ChocolateCache open(String path, int size) {
        ChocolateCache cache = OPEN.get(path);
        if (cache == null) {
            cache = new ChocolateCache(size);
            OPEN.put(path, cache);
        }
        return cache;
    }

    private static String id(String key, int category) {
        return category + "\u0000" + key;
    }

    public void set2FIFO(boolean fifo) {
        this.fifo = fifo;
    }

    public void setStatistics(CacheStatistics statistics) {
    }

    public void setFileDeleteListener(IFileCreateFailed listener) {
    }

    public synchronized CacheObject read(String key, int category) {
        CacheObject entry = fifo ? peek(key, category) : entries.get(id(key, category));
        if (entry == null) {
            return null;
        }
        entry.mHeated++;
        CacheObject copy = new CacheObject();
        copy.mData = entry.mData;
        copy.mDescription = entry.mDescription;
        copy.mHeated = entry.mHeated;
        return copy;
    }

    private CacheObject peek(String key, int category) {
        for (Map.Entry<String, CacheObject> e : entries.entrySet()) {
            if (e.getKey().equals(id(key, category))) {
                return e.getValue();
            }
        }
        return null;
    }

    public synchronized boolean write(String key, int category, byte[] data, byte[] description) {
        if (key == null || data == null) {
            return false;
        }
        CacheObject entry = new CacheObject();
        entry.mData = data;
        entry.mDescription = description;
        entries.remove(id(key, category));
        entries.put(id(key, category), entry);
        Iterator<CacheObject> oldest = entries.values().iterator();
        while (getCacheSize() > capacity && oldest.hasNext()) {
            oldest.next();
            oldest.remove();
        }
        return entries.containsKey(id(key, category));
    }

    public synchronized boolean hasCache(String key, int category) {
        return peek(key, category) != null;
    }

    public synchronized int[] hasCategorys(String key) {
        List<Integer> found = new ArrayList<>();
        for (String id : entries.keySet()) {
            int split = id.indexOf('\u0000');
            if (id.substring(split + 1).equals(key)) {
                found.add(Integer.parseInt(id.substring(0, split)));
            }
        }
        if (found.isEmpty()) {
            return null;
        }
        int[] categories = new int[found.size()];
        for (int i = 0; i < categories.length; i++) {
            categories[i] = found.get(i);
        }
        return categories;
    }

    public synchronized boolean remove(String key, int category) {
        return entries.remove(id(key, category)) != null;
    }

    public synchronized boolean clear() {
        entries.clear();
        return true;
    }

    public synchronized long getCacheSize() {
        long size = 0;
        for (CacheObject entry : entries.values()) {
            size += entry.mData.length + (entry.mDescription == null ? 0 : entry.mDescription.length);
        }
        return size;
    }

    public void close() {
    }
}
