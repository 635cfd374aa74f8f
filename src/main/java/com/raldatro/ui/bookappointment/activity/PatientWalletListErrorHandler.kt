/*
 * Turns a failure of the patient wallet-list request into a dialog on
 * PaymentBookAppointmentActivity. As a (Throwable) -> Unit it can be passed wherever an error
 * callback is expected. It first hides the activity's progress indicator, then picks a message by
 * exception type. Timeouts and connection failures offer a retry through
 * callPatientWalletListByService, while any other error only shows a generic failure message.
 */
package com.raldatro.ui.bookappointment.activity

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class PatientWalletListErrorHandler(private val activity: PaymentBookAppointmentActivity) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Progress is hidden before the type check, so it is cleared whichever branch runs.
        activity.hideProgress()
        try {
            when (it) {
                is SocketTimeoutException -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_timeout))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callPatientWalletListByService()
                        }
                    }
                }
                is UnknownHostException -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_connection))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            // An unresolved host and a refused connection both use the connection
                            // message and retry the same request.
                            activity.callPatientWalletListByService()
                        }
                    }
                }
                is ConnectException -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_connection))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callPatientWalletListByService()
                        }
                    }
                }
                else -> {
                    // Any other throwable gets the generic failure text, and its OK button does
                    // nothing, so no retry happens.
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_fail))
                        positiveButton(activity.getString(R.string.str_ok)) {
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            // Exceptions thrown while building or showing a dialog are printed and swallowed, so
            // they do not propagate out of this callback.
            ex.printStackTrace()
        }

    }
}
