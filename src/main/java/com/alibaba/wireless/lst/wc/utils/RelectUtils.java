/*
 * Reads and writes fields by name through reflection, including private and inherited ones.
 */
package com.alibaba.wireless.lst.wc.utils;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

public class RelectUtils {
    public static Object getField(@NonNull Object object, @NonNull String fieldName) throws Exception {
        return findField(object, fieldName).get(object);
    }

    public static void setField(@NonNull Object object, @NonNull String fieldName, Object value) throws Exception {
        findField(object, fieldName).set(object, value);
    }

    /**
     * Walks from the runtime class up through each superclass and returns the first declared
     * match, made accessible. A subclass field therefore shadows a parent field with the same
     * name. After Object it throws NoSuchFieldException.
     */
    private static Field findField(Object object, String fieldName) throws NoSuchFieldException {
        Class clazz = object.getClass();
        for (; clazz != null; ) {
            try {
                Field f = clazz.getDeclaredField(fieldName);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                return f;
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchFieldException("Field " + fieldName + " not found in " + object.getClass());
    }

}
