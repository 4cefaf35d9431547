/*
 * Makes random identifiers: a random UUID with dashes removed, lowercased, 32 hex characters.
 */
package com.tmall.campus.fileuploader

import java.util.Locale
import java.util.UUID

object UUIDGenerator {

    /**
     * 生成UUID
     */
    fun newOne(): String {
        val s = UUID.randomUUID().toString()
        return s.replace("-", "").lowercase(Locale.ROOT)
    }
}
