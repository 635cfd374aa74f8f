/*
 * Fills an alert builder for any send failure that has no dialog of its own: it sets the generic
 * failure text and an OK button that retries the same message and id.
 */
package com.raldatro.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

class FailDialog(private val handler: SendMessageErrorHandler) :
    (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(
            handler.fragment.resources.getString(
                R.string.str_fail
            )
        )
        builder.positiveButton(handler.fragment.getString(R.string.str_ok)) {
            handler.fragment.sendMessage(handler.message, handler.id)
        }
    }
}
