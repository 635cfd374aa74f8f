/*
 * Fills an AlertDialog builder with the str_connection message when loading the appointment list
 * fails with a ConnectException.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

internal class MyAppointmentsConnectExceptionDialog(
    private val handler: MyAppointmentsErrorHandler
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.fragment.resources.getString(R.string.str_connection))
        builder.positiveButton(handler.fragment.getString(R.string.str_ok)) {
            // OK reloads the list; the call takes no arguments.
            handler.fragment.callMyAppointments()
        }
    }
}
