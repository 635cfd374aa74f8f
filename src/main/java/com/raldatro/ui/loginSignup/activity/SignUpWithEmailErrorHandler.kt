/*
 * Shows the right dialog on SignUpActivity when an email sign-up call fails. As a (Throwable) ->
 * Unit, an instance can be passed wherever an error callback is expected. Each call hides progress
 * first, then chooses the message and button action from the exception's type.
 */
package com.raldatro.ui.loginSignup.activity

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Holds the activity because the dialogs, the string lookups and the retry all go through it.
 */
class SignUpWithEmailErrorHandler(private val activity: SignUpActivity) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Progress is hidden before branching, so the indicator goes away whichever dialog
        // follows.
        hideProgress(activity)
        try {
            // Timeouts and connection failures offer a retry. Pressing OK calls callSignUpWithEmail
            // again. Any other error shows a generic failure with no retry.
            if (it is SocketTimeoutException) {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_timeout))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callSignUpWithEmail()
                    }
                }
            } else if (it is UnknownHostException) {
                // UnknownHostException and ConnectException get the same connection message and
                // the same retry.
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_connection))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callSignUpWithEmail()
                    }
                }
            } else if (it is ConnectException) {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_connection))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callSignUpWithEmail()
                    }
                }
            } else {
                // The empty handler starts no further action, so the user stays on the form.
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_fail))
                    positiveButton(activity.getString(R.string.str_ok)) {

                    }
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while building or showing a dialog is only printed, so it does
            // not leave this callback.
            e.printStackTrace()
        }
    }
}
