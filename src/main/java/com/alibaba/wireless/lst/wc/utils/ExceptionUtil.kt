/*
 * Runs block and returns its result; any Throwable goes to handler, or to printStackTrace, then
 * exceptionValue is returned.
 */
package com.alibaba.wireless.lst.wc.utils

inline fun <reified T> tryWith(exceptionValue: T? = null, noinline handler: ((e: Throwable)->Unit)? = null, block: ()->T?): T? {
    return try {
        block()
    } catch (e: Throwable) {
        handler?.invoke(e) ?: e.printStackTrace()
        exceptionValue
    }
}
