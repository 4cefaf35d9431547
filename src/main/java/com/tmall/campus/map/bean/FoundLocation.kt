/*
 * A named place with its coordinates; the address may be null.
 */
package com.tmall.campus.map.bean

data class FoundLocation(
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val address: String?
)
