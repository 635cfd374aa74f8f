/*
 * Builds the dialog that DownloadPrescriptionErrorHandler shows on an UnknownHostException.
 */
package com.raldatro.ui.liveMeeting.fragments

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

class UnknownHostDialog(val handler: DownloadPrescriptionErrorHandler) :
    (AlertDialog.Builder) -> Unit {

    override fun invoke(builder: AlertDialog.Builder) {
        // Shares the str_connection text with ConnectFailureDialog, so the two cases read the
        // same; OK calls callDownloadPrescription on the fragment.
        builder.setMessage(
            handler.fragment.resources.getString(R.string.str_connection)
        )
            .positiveButton(
                handler.fragment.getString(R.string.str_ok)
            ) { handler.fragment.callDownloadPrescription() }
    }
}
