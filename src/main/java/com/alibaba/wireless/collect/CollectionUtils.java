package com.alibaba.wireless.collect;

import java.util.Collection;

public class CollectionUtils {
    /** 0 for null. */
    public static int sizeOf(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /** True for null and for an empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
