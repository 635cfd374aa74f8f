/*
 * Fills an AlertDialog builder with the str_timeout message when the invitation SMS request throws
 * SocketTimeoutException.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

internal class InvitationLinkSmsTimeoutDialog(
    private val handler: InvitationLinkSmsErrorHandler
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.fragment.resources.getString(R.string.str_timeout))
        builder.positiveButton(handler.fragment.getString(R.string.str_ok)) {
            // Pressing OK resends the request through the fragment with the arguments captured in
            // the handler, so a retry targets the same appointment.
            handler.fragment.callInvitaionLinkSMS(handler.appointmentId, handler.extentionNo, handler.email, handler.mobile, handler.date, handler.type)
        }
    }
}
