/*
 * Installs MultiDex and initializes Firebase as the application process starts, before any
 * activity runs.
 */
package com.raldatro

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.google.firebase.FirebaseApp

class MyApplication : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        FirebaseApp.initializeApp(this)
    }

    companion object {
        var activityVisible = false

    }
}
