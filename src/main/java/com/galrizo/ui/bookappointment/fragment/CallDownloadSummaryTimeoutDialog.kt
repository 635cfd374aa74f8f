/*
 * Builds the timeout dialog for a summary download. It sets the timeout message and an OK button
 * that retries the download through the fragment for the handler's appointment id.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

class CallDownloadSummaryTimeoutDialog(private val errorHandler: DownloadSummaryErrorHandler) : (AlertDialog.Builder) -> Unit {
    override fun invoke(dialog: AlertDialog.Builder) {
        dialog.setMessage(errorHandler.fragment.resources.getString(R.string.str_timeout))
        dialog.positiveButton(errorHandler.fragment.getString(R.string.str_ok)) { errorHandler.fragment.callDownloadSummary(errorHandler.appointmentId) }
    }
}
