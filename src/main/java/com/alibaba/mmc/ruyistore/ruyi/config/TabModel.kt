/*
 * Holds one tab's settings, with fastjson mapping each property to a differently named JSON key
 * such as uniqueId or activeIcon.
 */
package com.alibaba.mmc.ruyistore.ruyi.config

import com.alibaba.fastjson.annotation.JSONField

/**
 * isEnable is a string defaulting to "true", and both colors are hex strings, not parsed values.
 */
data class TabModel(
    @JSONField(name = "uniqueId")
    var tag: String,
    @JSONField(name = "name")
    var text: String = "",
    @JSONField(name = "muteIcon")
    var imageUrl: String? = null,
    @JSONField(name = "activeIcon")
    var highlightImageUrl: String? = null,
    @JSONField(name = "muteColor")
    var textColor: String = "#666666",
    @JSONField(name = "activeColor")
    var highlightTextColor: String = "#FF4C14",
    @JSONField(name = "link")
    var h5Url: String? = null,
    @JSONField(name = "isEnable")
    var isEnable: String = "true"
)
