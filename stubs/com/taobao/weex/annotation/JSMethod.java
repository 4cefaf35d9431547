// Stand-in for Weex's JSMethod annotation (com.taobao.weex.annotation): marks a module method that
// pages may call; uiThread tells the engine on which thread to run it.
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    boolean uiThread() default true;
}
