/*
 * Emptiness checks that treat null the same as an empty collection or a zero-length byte array.
 */
package com.milavan.btlibrary.util;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }
}
