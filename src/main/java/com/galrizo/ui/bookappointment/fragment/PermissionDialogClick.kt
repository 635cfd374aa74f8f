/*
 * Click listener for a dialog shown after a permission result: it asks again on the main thread
 * within the fragment's coroutine scope and hands the new result back to
 * UploadFragment.handleResult, so asking and handling can repeat while the user keeps choosing
 * this button.
 */
package com.galrizo.ui.bookappointment.fragment

import android.Manifest
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import com.eazypermissions.common.model.PermissionResult
import com.eazypermissions.coroutinespermission.PermissionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PermissionDialogClick(
    private val outer: UploadFragment,
    private val permissionResult: PermissionResult
) : DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface, which: Int) {

        // Ask again for the permissions of the request that was shown
        when (permissionResult.requestCode) {
            // Code 4 is the one UploadPermissionRequest uses; for any other code this click does
            // nothing here.
            4 -> {
                outer.coroutineScope.launch(Dispatchers.Main) {
                    // This asks for four permissions, a wider set than UploadPermissionRequest's
                    // two; the call suspends until the user answers.
                    val result = PermissionManager.requestPermissions(
                        outer.activity!! as AppCompatActivity, 4,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    outer.handleResult(result)
                }
            }
        }
    }

}
