/*
 * Builds the dialog for CallInvitaionLinkSmsErrorHandler with str_connection text, the same text
 * RetryConnectFailureDialog uses, so the two cases look alike to the user.
 */
package com.raldatro.ui.liveMeeting.fragments

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

class RetryUnknownHostDialog(val handler: CallInvitaionLinkSmsErrorHandler) :
    (AlertDialog.Builder) -> Unit {

    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(
            handler.fragment.resources.getString(R.string.str_connection)
        )
            .positiveButton(
                handler.fragment.getString(R.string.str_ok)
            ) {
                // OK repeats callInvitaionLinkSMS with the handler's six stored values, read when
                // the button is pressed.
                handler.fragment.callInvitaionLinkSMS(
                    handler.appointmentId,
                    handler.extentionNo,
                    handler.email,
                    handler.mobile,
                    handler.date,
                    handler.type
                )
            }
    }
}
