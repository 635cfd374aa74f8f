/*
 * Handles a failed prescription download. It hides the progress indicator, then shows a dialog
 * chosen by exception type, and the OK button on each dialog calls callDownloadPrescription again
 * with the same appointment id.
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
 * Implements (Throwable) -> Unit so it can be passed as an error callback. It keeps the fragment
 * and appointment id so the retry can reach them.
 */
class CallDownloadPrescriptionErrorHandler(val fragment: MyAppointmentFragment, val appointmentId: String) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        fragment.dashboardActivity!!.hideProgress()
        try {
            // A socket timeout gets its own builder. An unknown host and a refused connection both
            // show the connection message. Any other throwable shows the generic failure message.
            when (it) {
                is SocketTimeoutException -> {
                    fragment.dashboardActivity!!.showDialog(builderFunction = prescriptionTimeoutDialog(fragment, appointmentId))
                }
                is UnknownHostException -> {
                    fragment.dashboardActivity!!.showDialog {
                        setMessage(fragment.resources.getString(R.string.str_connection))
                        positiveButton(fragment.getString(R.string.str_ok)) { fragment.callDownloadPrescription(appointmentId) }
                    }
                }
                is ConnectException -> {
                    fragment.dashboardActivity!!.showDialog {
                        setMessage(fragment.resources.getString(R.string.str_connection))
                        positiveButton(fragment.getString(R.string.str_ok)) { fragment.callDownloadPrescription(appointmentId) }
                    }
                }
                else -> {
                    fragment.dashboardActivity!!.showDialog {
                        setMessage(fragment.resources.getString(R.string.str_fail))
                        positiveButton(fragment.getString(R.string.str_ok)) { fragment.callDownloadPrescription(appointmentId) }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
