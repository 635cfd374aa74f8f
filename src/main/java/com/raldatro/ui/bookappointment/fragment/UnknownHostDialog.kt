/*
 * Fills an alert builder when the host could not be resolved during a send. OK resends the
 * handler's message and id.
 */
package com.raldatro.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

class UnknownHostDialog(private val handler: SendMessageErrorHandler) :
    (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        // This shares str_connection with ConnectExceptionDialog, so both errors show the same
        // text.
        builder.setMessage(
            handler.fragment.resources.getString(
                R.string.str_connection
            )
        )
        builder.positiveButton(handler.fragment.getString(R.string.str_ok)) {
            handler.fragment.sendMessage(handler.message, handler.id)
        }
    }
}
