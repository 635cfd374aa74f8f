/*
 * Fills an AlertDialog builder for an UnknownHostException from the invitation SMS request; its
 * message is str_connection, the same text as the connect-failure dialog.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

internal class InvitationLinkSmsUnknownHostDialog(
    private val handler: InvitationLinkSmsErrorHandler
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.fragment.resources.getString(R.string.str_connection))
        builder.positiveButton(handler.fragment.getString(R.string.str_ok)) {
            // OK resends the identical request using the handler's stored values.
            handler.fragment.callInvitaionLinkSMS(handler.appointmentId, handler.extentionNo, handler.email, handler.mobile, handler.date, handler.type)
        }
    }
}
