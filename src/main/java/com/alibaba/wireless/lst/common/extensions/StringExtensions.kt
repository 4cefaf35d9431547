/*
 * Maps exactly "true" or "false" to a Boolean; any other text, including "True", gives null.
 */
package com.alibaba.wireless.lst.common.extensions

fun String.toBooleanStrictOrNull(): Boolean? {
    return when {
        this == "true" -> true
        this == "false" -> false
        else -> null
    }
}
