/*
 * Creates objects, calls methods and reads or writes fields by reflection, non-public ones
 * included, since each lookup is followed by setAccessible(true). Overloads taking a class name
 * load it with Class.forName when no ClassLoader is given, else with that loader, then delegate to
 * the Class-based forms. Method and field lookups first try the class's own declared members, then
 * public ones including inherited. The NoThrow variants catch failures and return null instead of
 * throwing.
 */
package com.tmall.ighw.common.utility;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具
 */
public class ReflectionUtils {
    public static <T> T newInstance(@NonNull Class<T> clazz, Class[] parameterTypes, Object[] args) throws Throwable {
        // getDeclaredConstructor finds constructors of any visibility.
        Constructor<T> constructor = clazz.getDeclaredConstructor(parameterTypes);
        constructor.setAccessible(true);
        // Exceptions thrown by the constructor arrive wrapped in InvocationTargetException, unlike
        // invoke, which unwraps them.
        return constructor.newInstance(args);
    }

    public static <T> T newInstance(@NonNull String className, Class[] parameterTypes, Object[] args) throws Throwable {
        return newInstance(className, null, parameterTypes, args);
    }


    public static <T> T newInstance(@NonNull String className, ClassLoader classLoader, Class[] parameterTypes, Object[] args) throws Throwable {
        Class<T> clazz;
        if (classLoader == null) {
            // The cast to Class<T> is unchecked, so a wrong T shows up later as a
            // ClassCastException at the caller.
            clazz = (Class<T>) Class.forName(className);
        } else {
            clazz = (Class<T>) classLoader.loadClass(className);
        }
        return newInstance(clazz, parameterTypes, args);
    }

    public static <T> T newInstanceNoThrow(@NonNull Class<T> clazz, Class[] parameterTypes, Object[] args) {
        try {
            return ReflectionUtils.newInstance(clazz, parameterTypes, args);
        } catch (Throwable throwable) {
            // A null result here always means failure, since a constructor never yields null.
            throwable.printStackTrace();
        }
        return null;
    }

    public static <T> T newInstanceNoThrow(@NonNull String className, Class[] parameterTypes, Object[] args) {
        return newInstanceNoThrow(className, null, parameterTypes, args);
    }

    public static <T> T newInstanceNoThrow(@NonNull String className, ClassLoader classLoader, Class[] parameterTypes, Object[] args) {
        try {
            Class<T> clazz;
            if (classLoader == null) {
                clazz = (Class<T>) Class.forName(className);
            } else {
                clazz = (Class<T>) classLoader.loadClass(className);
            }
            return ReflectionUtils.newInstanceNoThrow(clazz, parameterTypes, args);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static <T> T invoke(@NonNull String className, @NonNull String functionName, Class[] parameterTypes, Object[] args) throws Throwable {
        return invoke(className, (ClassLoader) null, functionName, parameterTypes, args);
    }

    public static <T> T invoke(@NonNull String className, ClassLoader classLoader,
                               @NonNull String functionName, Class[] parameterTypes, Object[] args) throws Throwable {
        Class<?> clazz;
        if (classLoader == null) {
            clazz = Class.forName(className);
            // With a null target object, only static methods can be called this way.
            return invoke(null, clazz, functionName, parameterTypes, args);
        } else {
            clazz = classLoader.loadClass(className);
            return invoke(null, clazz, functionName, parameterTypes, args);
        }
    }

    public static <T> T invokeNoThrow(@NonNull String className, @NonNull String functionName, Class[] parameterTypes, Object[] args) {
        return invokeNoThrow(className, null, functionName, parameterTypes, args);

    }

    public static <T> T invokeNoThrow(@NonNull String className, ClassLoader classLoader, @NonNull String functionName,
                                      Class[] parameterTypes, Object[] args) {
        try {
            return invoke(className, classLoader, functionName, parameterTypes, args);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;

    }

    public static <T> T invokeNoThrow(@NonNull Object object, @NonNull String functionName, Class[] parameterTypes, Object[] args) {
        try {
            return invoke(object, functionName, parameterTypes, args);
        } catch (Throwable ignored) {

        }
        return null;
    }

    public static <T> T invoke(@NonNull Object object, @NonNull String functionName, Class[] parameterTypes, Object[] args) throws Throwable {
        // A null object returns null without any lookup.
        if (object == null) {
            return null;
        }
        return invoke(object, object.getClass(), functionName, parameterTypes, args);
    }

    /**
     * 调用函数
     */
    public static <T> T invoke(Object object, Class clazz, String functionName, Class[] parameterTypes, Object[] args) throws Throwable {
        Method method;
        try {
            // getDeclaredMethod sees any visibility but only this class, while getMethod covers
            // public methods from supertypes. If both miss, getMethod's NoSuchMethodException
            // propagates, and a private method declared in a superclass is found by neither.
            method = clazz.getDeclaredMethod(functionName, parameterTypes);
        } catch (Throwable ignored) {
            method = clazz.getMethod(functionName, parameterTypes);
        }

        method.setAccessible(true);
        try {
            return (T) method.invoke(object, args);
        } catch (InvocationTargetException e) {
            // The target's own exception is rethrown, so callers catch the real cause.
            throw e.getTargetException();
        }

    }


    /**
     * 获取变量
     */
    public static <T> T getField(@NonNull Object object, String fieldName) throws Throwable {
        // Uses the runtime class of object, so the declared lookup checks that class only, not the
        // static type at the call site.
        return getField(object, object.getClass(), fieldName);
    }

    /**
     * 获取变量
     */
    public static <T> T getField(Object object, Class clazz, String fieldName) throws Throwable {
        Field field;
        try {
            // Same two-step lookup as invoke. Pass a null object for static fields, as
            // getEthernetInfo does.
            field = clazz.getDeclaredField(fieldName);
        } catch (Throwable ignored) {
            field = clazz.getField(fieldName);
        }
        field.setAccessible(true);
        return (T) field.get(object);
    }

    /**
     * 设置变量
     */
    public static void setField(@NonNull Object object, String fieldName, Object value) throws Throwable {
        setField(object, object.getClass(), fieldName, value);
    }

    /**
     * 设置变量
     */
    public static void setField(Object object, Class clazz, String fieldName, Object value) throws Throwable {
        Field field;
        try {
            // Same lookup as getField. The value must be assignable to the field type, or
            // Field.set throws IllegalArgumentException.
            field = clazz.getDeclaredField(fieldName);
        } catch (Throwable ignored) {
            field = clazz.getField(fieldName);
        }
        field.setAccessible(true);
        field.set(object, value);
    }

}
