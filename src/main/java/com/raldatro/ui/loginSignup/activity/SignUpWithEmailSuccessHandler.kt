/*
 * Handles the reply to an email sign-up call on SignUpActivity. After hiding progress, a message
 * of exactly "Success" toasts the reply's response text, if there is any, and closes the activity.
 * Any other message shows a dialog, built by SignUpWithEmailFailureDialog, with that same response
 * text.
 */
package com.raldatro.ui.loginSignup.activity

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.belretia.citrustelemedicines.ui.bookappointment.model.response.PaymentConfirmation.PaymentConfirmationResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.toast

class SignUpWithEmailSuccessHandler(val activity: SignUpActivity) :
    (PaymentConfirmationResponse) -> Unit {
    override fun invoke(it: PaymentConfirmationResponse) {
        hideProgress(activity)
        // The comparison is exact and case-sensitive, so "success" takes the failure path.
        if (it.message == "Success") {
            val response = it.response
            if (response != null) {
                activity.toast(response)
            }
            activity.finish()
        } else {
            activity.showDialog(SignUpWithEmailFailureDialog(this,it))
        }
    }
}

private class SignUpWithEmailFailureDialog(private val signUpWithEmailSuccessHandler: SignUpWithEmailSuccessHandler, private val response: PaymentConfirmationResponse) :
    ((AlertDialog.Builder) -> Unit) {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(response.response)
        builder.positiveButton(signUpWithEmailSuccessHandler.activity.getString(R.string.str_ok)) {}
    }

}
