/*
 * Builds the str_timeout dialog that DownloadPrescriptionErrorHandler shows on a
 * SocketTimeoutException.
 */
package com.raldatro.ui.liveMeeting.fragments

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

class TimeoutDialog(val handler: DownloadPrescriptionErrorHandler) :
    (AlertDialog.Builder) -> Unit {

    override fun invoke(builder: AlertDialog.Builder) {
        // OK calls callDownloadPrescription on the fragment; this builder adds no cancel button.
        builder.setMessage(
            handler.fragment.resources.getString(R.string.str_timeout)
        )
            .positiveButton(
                handler.fragment.getString(R.string.str_ok)
            ) { handler.fragment.callDownloadPrescription() }
    }
}
