/*
 * Builds the confirmation prompt for cancelling one appointment as a function applied to an
 * AlertDialog.Builder, so the caller can pass it wherever such a builder block is expected.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.ui.bookappointment.model.response.myappointment.Appointment
import com.galrizo.utils.negativeButton
import com.galrizo.utils.positiveButton

/**
 * Cancel appointment dialog builder
 * @param data Data from which we have to cancel appointment
 */
class CancelAppointmentDialogBuilder(private val fragment: MyAppointmentFragment, private val data: Appointment) :
    (AlertDialog.Builder) -> Unit {
    override fun invoke(dialog: AlertDialog.Builder) {
        dialog.setMessage(fragment.getString(R.string.str_want_cancel_appointment))
        dialog.positiveButton(fragment.getString(R.string.yes)) {
            // Only the yes button acts, handing the appointment's id to the fragment's cancel call
            // as text.
            fragment.callCancelAppointment(data.id.toString())
        }

        dialog.negativeButton(fragment.getString(R.string.no)) {

        }
    }
}
