/*
 * Builds a dialog for a sign-up timeout: it sets the str_timeout message and an OK button whose
 * action calls callSignUp to try again.
 */
package com.raldatro.ui.loginSignup.activity

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

internal class InstantAppointmentTimeoutDialog(
    private val activity: SignUpActivity
) : Function1<AlertDialog.Builder, Unit> {
    override fun invoke(it: AlertDialog.Builder) {

        it.setMessage(activity.resources.getString(R.string.str_timeout))
        it.positiveButton(activity.getString(R.string.str_ok)) {
            activity.callSignUp()
        }
    }
}
