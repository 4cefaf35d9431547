package com.alibaba.wireless.lst.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity field that ParamInjector fills from the intent's extras.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface IntentParam {
    String name() default "";

    /**
     * Comma-separated keys tried when name gives no value.
     */
    String alternative() default "";

    /**
     * One of string, byte, int, long, float, double, parcelable.
     */
    String type() default "string";
}
