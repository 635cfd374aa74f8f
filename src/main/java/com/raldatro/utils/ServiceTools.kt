package com.raldatro.utils

import android.app.ActivityManager
import android.content.Context

object ServiceTools {

    /**
     * True when a service of this class is running in the app, as ActivityManager lists them (an
     * app still sees its own services there).
     */
    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context?, serviceClass: Class<*>): Boolean {
        // A null context or a missing ActivityManager gives false.
        val manager = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        // Int.MAX_VALUE asks for every running service; entries are matched by class name.
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == serviceClass.name }
    }
}
