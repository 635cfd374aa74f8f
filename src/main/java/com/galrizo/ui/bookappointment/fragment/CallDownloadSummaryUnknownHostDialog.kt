/*
 * Builds the dialog for an unresolvable host during a summary download. Its message and retry
 * match CallDownloadSummaryConnectDialog exactly, so OK reruns callDownloadSummary.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

class CallDownloadSummaryUnknownHostDialog(private val errorHandler: DownloadSummaryErrorHandler) : (AlertDialog.Builder) -> Unit {
    override fun invoke(dialog: AlertDialog.Builder) {
        dialog.setMessage(errorHandler.fragment.resources.getString(R.string.str_connection))
        dialog.positiveButton(errorHandler.fragment.getString(R.string.str_ok)) { errorHandler.fragment.callDownloadSummary(errorHandler.appointmentId) }
    }
}
