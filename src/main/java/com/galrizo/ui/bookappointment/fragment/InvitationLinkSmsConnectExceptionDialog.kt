/*
 * Fills an AlertDialog builder for an invitation SMS request that failed with a ConnectException,
 * showing the str_connection message that the unknown-host case also uses.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

internal class InvitationLinkSmsConnectExceptionDialog(
    private val handler: InvitationLinkSmsErrorHandler
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.fragment.resources.getString(R.string.str_connection))
        builder.positiveButton(handler.fragment.getString(R.string.str_ok)) {
            // OK resends the request with the handler's six stored values, unchanged.
            handler.fragment.callInvitaionLinkSMS(handler.appointmentId, handler.extentionNo, handler.email, handler.mobile, handler.date, handler.type)
        }
    }
}
