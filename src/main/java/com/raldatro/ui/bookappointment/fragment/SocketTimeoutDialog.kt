/*
 * Fills an alert builder after a send timed out: it sets the timeout text and an OK button that
 * resends the handler's message to the same id.
 */
package com.raldatro.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

class SocketTimeoutDialog(private val handler: SendMessageErrorHandler) :
    (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(
            handler.fragment.resources.getString(
                R.string.str_timeout
            )
        )
        builder.positiveButton(handler.fragment.getString(R.string.str_ok)) {
            handler.fragment.sendMessage(handler.message, handler.id)
        }
    }
}
