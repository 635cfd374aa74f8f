/*
 * Fills an alert builder with the timeout message. Its OK button retries sendMessage with the
 * owner's stored message and id, so each press of OK sends one more attempt.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

class SendMessageTimeoutDialog(private val owner: SendMessageErrorHandler) :
    (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(owner.fragment.resources!!.getString(R.string.str_timeout))
        builder.positiveButton(owner.fragment.getString(R.string.str_ok)) {
            owner.fragment.sendMessage(owner.message, owner.id)
        }
    }
}
