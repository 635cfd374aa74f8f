/*
 * Builds the fallback dialog, using str_fail, for any failure that
 * DownloadPrescriptionErrorHandler does not match by type.
 */
package com.raldatro.ui.liveMeeting.fragments

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

class GeneralFailureDialog(val handler: DownloadPrescriptionErrorHandler) :
    (AlertDialog.Builder) -> Unit {

    override fun invoke(builder: AlertDialog.Builder) {
        // OK calls callDownloadPrescription on the fragment, as in the other three builders.
        builder.setMessage(
            handler.fragment.resources.getString(R.string.str_fail)
        )
            .positiveButton(
                handler.fragment.getString(R.string.str_ok)
            ) { handler.fragment.callDownloadPrescription() }
    }
}
