/*
 * Builds a dialog for an unknown-host failure during sign-up: it shows the same str_connection
 * text as the connect-exception dialog, and OK calls callSignUp to retry.
 */
package com.raldatro.ui.loginSignup.activity

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

internal class InstantAppointmentUnknownHostDialog(
    private val activity: SignUpActivity
) : Function1<AlertDialog.Builder, Unit> {
    override fun invoke(it: AlertDialog.Builder) {

        it.setMessage(activity.resources.getString(R.string.str_connection))
        it.positiveButton(activity.getString(R.string.str_ok)) {
            //If  user OK
            activity.callSignUp()

        }

    }
}
