/*
 * Fills an AlertDialog builder for an UnknownHostException while loading the appointment list,
 * reusing the str_connection text of the connect-failure dialog.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

internal class MyAppointmentsUnknownHostDialog(
    private val handler: MyAppointmentsErrorHandler
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.fragment.resources.getString(R.string.str_connection))
        builder.positiveButton(handler.fragment.getString(R.string.str_ok)) {
            // OK reloads the list.
            handler.fragment.callMyAppointments()
        }
    }
}
