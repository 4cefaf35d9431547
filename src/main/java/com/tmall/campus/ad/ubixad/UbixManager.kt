/*
 * Declares an empty singleton that has no members or state.
 */
package com.tmall.campus.ad.ubixad

object UbixManager
