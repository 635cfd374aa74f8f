/*
 * Fills an AlertDialog builder with the str_fail message for the invitation SMS handler's
 * catch-all branch, meaning any Throwable other than a timeout, unknown host or connect failure.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

internal class InvitationLinkSmsFailDialog(
    private val handler: InvitationLinkSmsErrorHandler
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.fragment.resources.getString(R.string.str_fail))
        builder.positiveButton(handler.fragment.getString(R.string.str_ok)) {
            // OK retries with the same six stored values.
            handler.fragment.callInvitaionLinkSMS(handler.appointmentId, handler.extentionNo, handler.email, handler.mobile, handler.date, handler.type)
        }
    }
}
