/*
 * Reacts to a failed request by hiding the progress indicator on the fragment's dashboard
 * activity, then showing a message picked by the exception type. A timeout gets the timeout text,
 * an unknown host or a refused connection gets the connection text, and anything else gets the
 * generic failure text. In every branch the OK button calls callDownloadSummary with the stored
 * appointment id, so confirming the message starts that request again.
 */
package com.galrizo.ui.bookappointment.fragment

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Error handler for refund request.
 */
class RefundErrorHandler(private val fragment: MyAppointmentFragment, private val appointmentId: String): (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // This runs before the try block, so a null dashboardActivity throws here and is not
        // caught below.
        hideProgress(fragment.dashboardActivity!!)
        try {
            if (throwable is SocketTimeoutException) {
                fragment.dashboardActivity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_timeout))
                    positiveButton(fragment.getString(R.string.str_ok)){
                        fragment.callDownloadSummary(appointmentId)
                    }
                }
            } else if (throwable is UnknownHostException) {
                fragment.dashboardActivity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_connection))
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.callDownloadSummary(appointmentId)
                    }
                }
            } else if (throwable is ConnectException) {
                fragment.dashboardActivity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_connection))
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.callDownloadSummary(appointmentId)
                    }
                }
            } else {
                fragment.dashboardActivity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_fail))
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.callDownloadSummary(appointmentId)
                    }
                }
            }
        } catch (e: Exception) {
            // An exception while building or showing the dialog is only printed, so the user then
            // sees no message.
            e.printStackTrace()
        }
    }
}
