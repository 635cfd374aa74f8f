/*
 * Fills an AlertDialog builder with str_fail for any appointment-list error that is not a timeout,
 * unknown host or connect failure.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

internal class MyAppointmentsFailDialog(
    private val handler: MyAppointmentsErrorHandler
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.fragment.resources.getString(R.string.str_fail))
        builder.positiveButton(handler.fragment.getString(R.string.str_ok)) {
            // OK reloads the list.
            handler.fragment.callMyAppointments()
        }
    }
}
