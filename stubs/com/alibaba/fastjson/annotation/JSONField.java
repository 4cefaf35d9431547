// Stand-in for fastjson's com.alibaba.fastjson.annotation.JSONField: name gives the JSON key of a
// field; the stand-in's Gson honours it both ways. No PARAMETER target, so that on a Kotlin
// constructor property it lands on the field, where Gson reads it.
package com.alibaba.fastjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface JSONField {
    String name() default "";
}
