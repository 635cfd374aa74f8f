/*
 * Handles a failed request made by SignUpActivity: it hides the progress indicator, then shows a
 * dialog whose text depends on the exception type. Every dialog has an OK button that calls
 * callAllState, so the user retries the same request. Because it implements Function1, it can be
 * passed wherever a (Throwable) -> Unit error callback is expected.
 */
package com.raldatro.ui.loginSignup.activity

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class AllStateErrorHandler(
    private val activity: SignUpActivity
) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        // This runs before the try block, so the progress indicator is cleared even if building
        // the dialog throws.
        activity.hideProgress()
        try {

            // UnknownHostException and ConnectException show the same connection message, timeouts
            // have their own text, and any other Throwable falls through to the generic failure
            // message.
            when (it) {
                is SocketTimeoutException -> {
                    activity.showDialog(builderFunction = fun AlertDialog.Builder.() {
                        setMessage(activity.resources.getString(R.string.str_timeout))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            // A retry that fails again comes back through this handler and shows
                            // another dialog, so the user can retry as often as they like.
                            activity.callAllState()
                        }
                    })
                }
                is UnknownHostException -> {
                    activity.showDialog(builderFunction = fun AlertDialog.Builder.() {
                        setMessage(activity.resources.getString(R.string.str_connection))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callAllState()
                        }
                    })
                }
                is ConnectException -> {
                    activity.showDialog(builderFunction = fun AlertDialog.Builder.() {
                        setMessage(activity.resources.getString(R.string.str_connection))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callAllState()
                        }
                    })
                }
                else -> {
                    activity.showDialog(builderFunction = fun AlertDialog.Builder.() {
                        setMessage(activity.resources.getString(R.string.str_fail))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callAllState()
                        }
                    })
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }

    }
}
