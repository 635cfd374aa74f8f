/*
 * Handles a failed instant-appointment request from DoctorProfileActivity. It picks an error
 * message from the exception type and shows it in a dialog whose OK button retries the request.
 */
package com.raldatro.ui.dashboard.activity

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class InstantAppointmentErrorHandler(
    private val activity: DoctorProfileActivity
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        // This runs outside the try block, so it happens for every throwable, even when building
        // the dialog fails.
        hideProgress(activity)
        try {
            // Only the message differs between branches: UnknownHostException and ConnectException
            // share str_connection, and any other throwable gets str_fail. Every OK button calls
            // callInstantAppointment again.
            when (throwable) {
                is SocketTimeoutException -> activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_timeout))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callInstantAppointment()
                    }
                }

                is UnknownHostException -> activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_connection))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callInstantAppointment()
                    }
                }

                is ConnectException -> activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_connection))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callInstantAppointment()
                    }
                }

                else -> activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_fail))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.callInstantAppointment()
                    }
                }
            }
        } catch (exception: Exception) {
            // If building the dialog throws, the stack trace is printed and the exception is
            // swallowed, so no retry prompt appears.
            exception.printStackTrace()
        }
    }
}
