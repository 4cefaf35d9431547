package com.velviria.android.debug.base

import android.app.Application

/**
 * Starts the debug tools' view of the app: its application and the env stored by the env switch.
 */
class EnvStartUpProvider {
    fun onCreate(application: Application) {
        AppInfo.application = application
        Env.setEnv()
    }
}
