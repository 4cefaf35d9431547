/*
 * Holds the process Application, which must be set before SharedPreferenceUtil is used.
 */
package com.velviria.android.debug.base

import android.app.Application

object AppInfo {
    var application: Application? = null
}
