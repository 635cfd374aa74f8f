package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

/**
 * Unknown-host dialog; shows the connection message and its OK button sends the cancel request again.
 */
internal fun cancelUnknownHostDialog(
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
