/*
 * Fills an AlertDialog builder for a message that failed to send. It shows the connection text,
 * and OK resends the handler's message and id through its fragment.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog

import com.raldatro.R
import com.galrizo.utils.positiveButton

class SendMessageUnknownHostDialog(private val handler: SendMessageErrorHandler): (AlertDialog.Builder)-> Unit{
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.fragment.resources.getString(R.string.str_connection))
        builder.positiveButton(handler.fragment.getString(R.string.str_ok)) {
            handler.fragment.sendMessage(handler.message, handler.id)
        }
    }
}
