/*
 * Message type and payload, Serializable so it can travel as an Intent extra.
 */
package com.tmall.campus.push.protocol

import java.io.Serializable

data class MessageInfo(
    val type: String?,
    val data: String?
) : Serializable
