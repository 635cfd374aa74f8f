/*
 * Builds a dialog for a connection failure during sign-up: it sets the connection message and an
 * OK button whose action calls callSignUp to retry.
 */
package com.raldatro.ui.loginSignup.activity

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

internal class InstantAppointmentConnectExceptionDialog(
    private val activity: SignUpActivity
) : Function1<AlertDialog.Builder, Unit> {

    override fun invoke(it: AlertDialog.Builder) {

        it.setMessage(activity.resources.getString(R.string.str_connection))
        it.positiveButton(activity.getString(R.string.str_ok)) {
            activity.callSignUp()
        }
    }
}
