/*
 * Configures the alert shown when a send fails with ConnectException: a connection message plus an
 * OK button that retries the send.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog

import com.raldatro.R
import com.galrizo.utils.positiveButton

class SendMessageConnectExceptionDialog(private val handler: SendMessageErrorHandler): (AlertDialog.Builder)-> Unit{
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.fragment.resources.getString(R.string.str_connection))
        builder.positiveButton(handler.fragment.getString(R.string.str_ok)) {
            // Retry reuses the message and id stored in the handler.
            handler.fragment.sendMessage(handler.message, handler.id)
        }
    }
}
