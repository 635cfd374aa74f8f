/*
 * Handles a failed logout call by hiding the progress indicator and showing a dialog chosen by
 * exception type; in every branch the OK button calls callLogout on the same activity. Only the
 * message differs: timeouts get str_timeout, unknown-host and connect failures get str_connection,
 * and anything else gets str_fail.
 */
package com.raldatro.ui.bookappointment.activity

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class LogoutErrorHandler(
    private val activity: PatientDashboardActivity
) : (Throwable) -> Unit {

    override fun invoke(t: Throwable) {
        // Progress is hidden before the try, so it is cleared even if building the dialog throws.
        activity.hideProgress()
        try {
            when (t) {
                is SocketTimeoutException -> activity.showDialog {
                    setMessage(activity.resources!!.getString(R.string.str_timeout))
                    positiveButton(activity.getString(R.string.str_ok)) { activity.callLogout() }
                }

                is UnknownHostException -> activity.showDialog {
                    setMessage(activity.resources!!.getString(R.string.str_connection))
                    positiveButton(
                        activity.getString(R.string.str_ok)
                    ) { activity.callLogout() }
                }

                is ConnectException -> activity.showDialog {
                    setMessage(activity.resources!!.getString(R.string.str_connection))
                    positiveButton(
                        activity.getString(R.string.str_ok)
                    ) { activity.callLogout() }
                }

                else -> activity.showDialog {
                    setMessage(activity.resources!!.getString(R.string.str_fail))
                    positiveButton(
                        activity.getString(R.string.str_ok)
                    ) { activity.callLogout() }
                }
            }
        } catch (e: Exception) {
            // An Exception that escapes the when is printed to the stack trace, not rethrown to
            // the caller.
            e.printStackTrace()
        }
    }
}
