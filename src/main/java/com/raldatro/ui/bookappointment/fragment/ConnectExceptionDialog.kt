/*
 * Fills an alert builder for a refused connection while sending a message: it sets the connection
 * text and an OK button that resends the handler's message to the same id.
 */
package com.raldatro.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

class ConnectExceptionDialog(private val handler: SendMessageErrorHandler) :
    (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        // This uses the same string as UnknownHostDialog, so both network errors read the same to
        // the user.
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
