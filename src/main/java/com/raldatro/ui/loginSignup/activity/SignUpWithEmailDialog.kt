/*
 * Fills an AlertDialog.Builder with the payment confirmation response's message and an OK button
 * with an empty action. The button label is read through the activity held by the success handler.
 */
package com.raldatro.ui.loginSignup.activity

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.belretia.citrustelemedicines.ui.bookappointment.model.response.PaymentConfirmation.PaymentConfirmationResponse
import com.galrizo.utils.positiveButton

class SignUpWithEmailDialog(private val handler: SignUpWithEmailSuccessHandler, private val response: PaymentConfirmationResponse) : (AlertDialog.Builder) -> Unit {
    override fun invoke(it: AlertDialog.Builder) {
        it.setMessage(response.message.toString())
        it.positiveButton(handler.activity.getString(R.string.str_ok)) {

        }
    }
}
