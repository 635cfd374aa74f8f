/*
 * Fills an AlertDialog builder with the str_timeout message when loading the appointment list
 * throws SocketTimeoutException.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

internal class MyAppointmentsTimeoutDialog(
    private val handler: MyAppointmentsErrorHandler
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.fragment.resources.getString(R.string.str_timeout))
        builder.positiveButton(handler.fragment.getString(R.string.str_ok)) {
            // OK repeats the parameterless reload through the fragment.
            handler.fragment.callMyAppointments()
        }
    }
}
