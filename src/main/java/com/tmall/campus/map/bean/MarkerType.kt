/*
 * Custom marker categories. Each value's string equals its own name; for example, VEHICLE maps to
 * VEHICLE.
 */
package com.tmall.campus.map.bean

enum class MarkerType(val value: String) {
    VEHICLE("VEHICLE"),
    PARKING("PARKING"),
    NO_STOPPING("NO_STOPPING"),
    START("START"),
    END("END"),
    SCOOTER("SCOOTER"),
    NO_RUNNING("NO_RUNNING"),
    BICYCLE("BICYCLE"),
    CABINET("CABINET")
}
