/*
 * Route travel modes, each paired with a string form; for example, WALK maps to walking.
 */
package com.tmall.campus.map.bean

enum class DirectionType(val value: String) {
    DRIVE("driving"),
    WALK("walking"),
    BICYCLE("bicycling")
}
