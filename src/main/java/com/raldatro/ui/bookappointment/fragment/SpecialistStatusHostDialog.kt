/*
 * Fills an AlertDialog builder with the same connection message as the connect dialog. Its OK
 * button repeats the status check for the handler's stored id.
 */
package com.raldatro.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog

import com.raldatro.R
import com.galrizo.utils.positiveButton

class SpecialistStatusHostDialog(val handler: SpecialistStatusErrorHandler) :
    (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.fragment.resources.getString(R.string.str_connection))
        builder.positiveButton(handler.fragment.getString(R.string.str_ok)) {
            (handler.fragment).specialistCurrentStatus(handler.id)
        }
    }
}
