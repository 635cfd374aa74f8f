package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

/**
 * Timeout dialog for a failed cancel; its OK button sends the cancel request again for the
 * same appointment id.
 */
internal fun cancelTimeoutDialog(
    fragment: MyAppointmentFragment,
    appointmentId: String
): (AlertDialog.Builder) -> Unit {
    return {
        it.setMessage(fragment.resources.getString(R.string.str_timeout))
        it.positiveButton(fragment.getString(R.string.str_ok)) {
            fragment.callCancelAppointment(
                appointmentId
            )
        }
    }
}
