/*
 * Says whether a map change came from dragging or scaling, with its string form.
 */
package com.tmall.campus.map.bean

enum class CauseByType(val value: String) {
    DRAG("drag"),
    SCALE("scale")
}
