/*
 * Handles a failed upload call by showing a dialog on the fragment's activity, filled by
 * FailureRetryDialog with the error.
 */
package com.galrizo.ui.bookappointment.fragment

import com.galrizo.utils.showDialog

internal class FailureHandler(val outer: UploadCallbackSetup) : (Throwable?) -> Unit{
    override fun invoke(throwable: Throwable?) {
        try {
            showDialog(
                outer.outer.activity!!,
                onDialogCreation = FailureRetryDialog(this, throwable)
            )
        } catch (e: Exception) {
            // An exception while showing the dialog, such as a detached fragment with no activity,
            // is printed and dropped.
            e.printStackTrace()
        }
    }

}
