/*
 * Sets up the dialog for a cancel request that could not connect: it shows the connection message,
 * and OK sends the cancel request again for the same appointment.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

internal fun cancelConnectExceptionDialog(
    fragment: MyAppointmentFragment,
    appointmentId: String
): (AlertDialog.Builder) -> Unit {
    return {
        it.setMessage(fragment.resources.getString(R.string.str_connection))
        it.positiveButton(fragment.getString(R.string.str_ok)) {
            fragment.callCancelAppointment(
                appointmentId
            )
        }
    }
}
