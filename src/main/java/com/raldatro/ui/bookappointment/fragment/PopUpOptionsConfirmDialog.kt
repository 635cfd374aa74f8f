/*
 * Fills an AlertDialog builder with a question about cancelling the appointment. Yes calls
 * callCancelAppointment with the listener's appointmentId, and no runs an empty action.
 */
package com.raldatro.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.negativeButton
import com.galrizo.utils.positiveButton

internal class PopUpOptionsConfirmDialog(private val outer: PopUpMenuItemClickListener) :
    (AlertDialog.Builder) -> Unit {
    override fun invoke(it: AlertDialog.Builder) {
        it.setMessage(outer.fragment.getString(R.string.str_want_cancel_appointment))
        it.positiveButton(outer.fragment.getString(R.string.yes)) {
            outer.fragment.callCancelAppointment(outer.data.appointmentId)

        }
        it.negativeButton(outer.fragment.getString(R.string.no)) {
        }
    }
}
