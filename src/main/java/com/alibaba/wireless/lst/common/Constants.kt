/*
 * Shared string constants: an empty string, JSON response key names, and key/value field names.
 */
package com.alibaba.wireless.lst.common

object Constants {
    const val EMPTY = ""
    // response json key
    const val DATA = "data"
    const val MSG = "msg"
    const val MESSAGE = "message"
    const val CODE = "code"

    const val KEY = "key"
    const val VALUE = "value"
}
