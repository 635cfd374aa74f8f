/*
 * Fills the dialog shown when an upload call fails: the throwable's message and a retry button
 * that calls callUploadData again.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

internal class ThrowableDialogLambda(val failureLambda: UploadFailureLambda, private val throwable: Throwable?) : (AlertDialog.Builder) -> Unit
{

    override fun invoke(dialog: AlertDialog.Builder)
    {
        dialog.setMessage(throwable!!.message)
        dialog.positiveButton(failureLambda.callback.fragment.getString(R.string.evp_retry), ThrowableRetryLambda(this))
    }
}
