/*
 * Handles a failed payment-confirmation call by hiding the progress indicator and showing an error
 * dialog chosen by the exception's type. For timeout, unknown-host and connection-refused
 * failures, the OK button calls activity.callPatientWalletListByService, so the user goes back to
 * reloading the wallet list. Any other failure shows a generic failure message, and its OK button
 * starts no follow-up call. Exceptions raised while building or showing the dialog are caught and
 * printed.
 */
package com.raldatro.ui.bookappointment.activity

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class CallInstantConfirmErrorHandler(private val activity: PaymentBookAppointmentActivity) :
    (Throwable) -> Unit {

    override fun invoke(it: Throwable) {

        hideProgress(activity)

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
                        // UnknownHostException and ConnectException get the same connection
                        // message and the same wallet-list reload. Only the exception type that
                        // selects the branch differs.
                        setMessage(activity.resources.getString(R.string.str_connection))

                        positiveButton(activity.getString(R.string.str_ok)) {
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
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_fail))

                        // The empty action means an unrecognised failure triggers no retry or
                        // reload, unlike the three network cases above.
                        positiveButton(activity.getString(R.string.str_ok)) {}
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }
}
