/*
 * Builds the str_timeout dialog for CallInvitaionLinkSmsErrorHandler; its OK button repeats the
 * SMS invitation call.
 */
package com.raldatro.ui.liveMeeting.fragments

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

class RetryTimeoutDialog(val handler: CallInvitaionLinkSmsErrorHandler) :
    (AlertDialog.Builder) -> Unit {

    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(
            handler.fragment.resources.getString(R.string.str_timeout)
        )
            .positiveButton(
                handler.fragment.getString(R.string.str_ok)
            ) {
                // Passes the six values stored on the handler unchanged. They are read when the
                // button is pressed, so the retry uses the handler's inputs at that moment.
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
