/*
 * Builds the timeout dialog for instant appointments, taking the activity and transactionId from
 * the given CallInstantAppointmentErrorHandler, so that OK retries callInstantAppointment with
 * that same id.
 */
package com.raldatro.ui.bookappointment.activity

import androidx.appcompat.app.AlertDialog

import com.raldatro.R
import com.galrizo.utils.positiveButton

class InstantAppointmentTimeoutDialog(private val handler: CallInstantAppointmentErrorHandler) :
    (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.activity.resources.getString(R.string.str_timeout))
        builder.positiveButton(handler.activity.getString(R.string.str_ok)) {
            handler.activity.callInstantAppointment(handler.transactionId)
        }
    }
}
