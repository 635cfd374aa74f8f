/*
 * Reacts to a failed sign-up request by clearing the progress indicator and showing a dialog whose
 * message depends on the failure type. Its OK button calls activity.callSignUp() to retry the
 * request. The class is a (Throwable) -> Unit, so the activity can hand an instance straight to
 * whatever takes an error callback.
 */
package com.raldatro.ui.loginSignup.activity

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class SignUpErrorHandler(private val activity: SignUpActivity) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // This runs outside the try block, so progress is hidden whatever happens afterwards.
        activity.hideProgress()
        try {
            // A timeout gets its own message. Both host-lookup and connect failures use the
            // connection message, and everything else gets the generic one.
            if (e is SocketTimeoutException) {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_timeout))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callSignUp()
                    }
                }
            } else if (e is UnknownHostException) {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_connection))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callSignUp()
                    }
                }
            } else if (e is ConnectException) {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_connection))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callSignUp()
                    }
                }
            } else {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_fail))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callSignUp()
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure raised while showing the dialog is printed and swallowed.
            e.printStackTrace()
        }
    }
}
