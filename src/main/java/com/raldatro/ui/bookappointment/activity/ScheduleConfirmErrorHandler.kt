/*
 * Turns a failure of the appointment-confirmation request into a dialog on
 * PaymentBookAppointmentActivity, in the form of a (Throwable) -> Unit callback. It hides the
 * progress indicator and then chooses a message by exception type. For a timeout, an unknown host
 * or a refused connection, confirming the dialog calls callScheduleConfirmAppointment again. Any
 * other error shows a generic failure message with no retry.
 */
package com.raldatro.ui.bookappointment.activity

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class ScheduleConfirmErrorHandler(private val activity: PaymentBookAppointmentActivity) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Progress is hidden first, so the indicator is cleared before any dialog appears.
        activity.hideProgress()

        try {
            when (it) {
                is SocketTimeoutException -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_timeout))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            // The OK button repeats the confirmation request rather than just
                            // closing the dialog.
                            activity.callScheduleConfirmAppointment()
                        }
                    }
                }
                is UnknownHostException -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_connection))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callScheduleConfirmAppointment()
                        }
                    }
                }
                is ConnectException -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_connection))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            // Connection failures share the connection message with the
                            // unknown-host case.
                            activity.callScheduleConfirmAppointment()
                        }

                    }
                }
                else -> {
                    // Unrecognised errors end here: the empty OK handler only dismisses the
                    // dialog.
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_fail))
                        positiveButton(activity.getString(R.string.str_ok)) {

                        }
                    }
                }
            }
        } catch (ex: Exception) {
            // Failures while showing a dialog are printed and swallowed, so they do not escape the
            // callback.
            ex.printStackTrace()
        }
    }

}
