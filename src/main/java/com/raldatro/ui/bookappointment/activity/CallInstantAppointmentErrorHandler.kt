/*
 * Handles a failed instant-appointment request by hiding the progress indicator and then showing a
 * dialog chosen by the exception's type. Timeouts and unknown-host failures hand the builder to
 * InstantAppointmentTimeoutDialog or InstantAppointmentConnectionDialog, which receive this
 * handler and so can read its activity and transactionId. Connection-refused and all other
 * failures show a message whose OK button calls activity.callInstantAppointment again with the
 * same transactionId. Exceptions raised while building or showing a dialog are caught and printed,
 * not rethrown.
 */
package com.raldatro.ui.bookappointment.activity

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class CallInstantAppointmentErrorHandler(
    internal val activity: PaymentBookAppointmentActivity,
    internal val transactionId: String
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {

        // This runs before the try block, so the indicator is hidden whichever branch follows,
        // even if showing the dialog then fails.
        hideProgress(activity)

        try {
            when (it) {
                is SocketTimeoutException -> {
                    activity.showDialog {
                        InstantAppointmentTimeoutDialog(this@CallInstantAppointmentErrorHandler).invoke(this)
                    }
                }
                is UnknownHostException -> {
                    activity.showDialog {
                        InstantAppointmentConnectionDialog(this@CallInstantAppointmentErrorHandler).invoke(this)
                    }
                }
                is ConnectException -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_connection))

                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callInstantAppointment(
                                transactionId,
                            )
                        }
                    }
                }
                else -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_fail))

                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callInstantAppointment(
                                transactionId
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
