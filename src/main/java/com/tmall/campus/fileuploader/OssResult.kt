/*
 * Outcome of one upload: success flag, OSS object key and publish URL.
 */
package com.tmall.campus.fileuploader

data class OssResult(
    val success: Boolean?,
    val objectKey: String?,
    val publishUrl: String?,
    val isClientException: Boolean?,
    val message: String?
)
