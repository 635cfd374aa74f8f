/*
 * Configures the fallback alert for send errors that are not a timeout, unknown host or connect
 * failure, with an OK button that retries the send.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog

import com.raldatro.R
import com.galrizo.utils.positiveButton

class SendMessageFailDialog(private val handler: SendMessageErrorHandler): (AlertDialog.Builder)-> Unit{
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.fragment.resources.getString(R.string.str_fail))
        builder.positiveButton(handler.fragment.getString(R.string.str_ok)) {
            // Resends the handler's stored message and id through the fragment.
            handler.fragment.sendMessage(handler.message, handler.id)
        }
    }
}
