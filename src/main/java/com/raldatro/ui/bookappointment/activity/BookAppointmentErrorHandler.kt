/*
 * Turns a failed appointment-booking call into a retry dialog. An instance is passed where a
 * (Throwable) -> Unit error callback is expected. It first clears the activity's progress
 * indicator, then picks a message by exception type. Whatever the message, the OK button calls
 * callBookAppointment again with the transactionId this handler was built with, so every failure
 * offers a retry of the same transaction.
 */
package com.raldatro.ui.bookappointment.activity

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class BookAppointmentErrorHandler(
    private val activity: PaymentBookAppointmentActivity,
    private val transactionId: String
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        hideProgress(activity)
        try {
            // The order of these checks does not change the result, because none of the three
            // exception classes is a subclass of another. Every other error, IO or not, falls to
            // the generic failure text.
            when (it) {
                is SocketTimeoutException -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_timeout))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callBookAppointment(transactionId)
                        }
                    }
                }

                is UnknownHostException -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_connection))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callBookAppointment(transactionId)
                        }
                    }
                }

                is ConnectException -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_connection))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callBookAppointment(transactionId)
                        }
                    }
                }

                else -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_fail))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callBookAppointment(transactionId)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // An exception thrown while building the dialog is only printed here, so the callback
            // itself does not rethrow it.
            e.printStackTrace()
        }
    }
}
