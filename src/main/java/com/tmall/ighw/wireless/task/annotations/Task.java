package com.tmall.ighw.wireless.task.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Runnable that BundleTaskProcessor adds to the generated TaskLoader$$&lt;module&gt; of its
 * module; TaskLoader runs the generated loaders at start.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Task {
}
