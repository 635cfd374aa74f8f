/*
 * Asks for external-storage read and write permissions on the main thread with request code 4,
 * suspends until the user answers, then passes the result to UploadFragment.handleResult. Call
 * request from a coroutine while the fragment is attached, since the activity is force-unwrapped.
 */
package com.galrizo.ui.bookappointment.fragment

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import com.eazypermissions.coroutinespermission.PermissionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UploadPermissionRequest(private val outer: UploadFragment) {

    suspend fun request() {
        withContext(Dispatchers.Main) {
            // PermissionDialogClick matches this same code to ask again.
            val permissionsCode = 4
            val result = PermissionManager.requestPermissions(
                outer.activity!! as AppCompatActivity, permissionsCode,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            outer.handleResult(result)
        }
    }
}
