package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

/**
 * Fallback dialog for any other cancel error; its OK button sends the cancel request again.
 */
internal fun cancelGenericFailDialog(
    fragment: MyAppointmentFragment,
    appointmentId: String
): (AlertDialog.Builder) -> Unit {
    return {
        it.setMessage(fragment.resources.getString(R.string.str_fail))
        it.positiveButton(fragment.getString(R.string.str_ok)) {
            fragment.callCancelAppointment(
                appointmentId
            )
        }
    }
}
