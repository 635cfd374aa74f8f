/*
 * Turns a failed request of PaymentBookAppointmentActivity into a dialog. Because it is a
 * (Throwable) -> Unit, it can be passed wherever an error callback is expected. Each call first
 * hides the activity's progress indicator, then chooses the message and buttons by exception type.
 */
package com.raldatro.ui.bookappointment.activity

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.negativeButton
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class ScheduleConfirmPaymentErrorHandler(
    private val activity: PaymentBookAppointmentActivity
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        activity.hideProgress()
        try {
            // A timeout offers only OK, which closes the activity instead of retrying.
            if (throwable is SocketTimeoutException) {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_slow_fail))
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.finish()
                    }
                }
            } else if (throwable is UnknownHostException) {
                // When the host cannot be resolved, OK only dismisses the dialog and Retry repeats
                // the request through activity.callApi().
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_noInt))
                    negativeButton(activity.getString(R.string.str_ok), {})
                    positiveButton(activity.getString(R.string.str_retry)) {
                        activity.callApi()
                    }
                }
            } else if (throwable is ConnectException) {
                // A ConnectException shows the same no-internet message but offers Retry alone.
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_noInt))
                    positiveButton(activity.getString(R.string.str_retry)) {
                        activity.callApi()
                    }
                }
            } else {
                activity.showDialog {
                    setMessage(activity.resources.getString(R.string.str_fail))
                    positiveButton(activity.getString(R.string.str_ok)) {}
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
