/*
 * Handles a failed cancel-appointment request as an error callback of type (Throwable) -> Unit. It
 * hides the progress indicator, then shows a dialog whose message depends on the error type. A
 * timeout gets the timeout text, an unknown host or a refused connection gets the connection text,
 * and anything else gets the generic failure text. In every case the OK button calls
 * callCancelAppointment again with the same appointment id and reason, so the user can retry the
 * request.
 */
package com.raldatro.ui.bookappointment.fragment

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class CancelAppointmentErrorHandler(
        private val fragment: WaitingFragment,
        private val appointmentId: String,
        private val reason: String) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // The progress indicator is hidden before any dialog is built, so it never stays on screen
        // behind the dialog.
        hideProgress(fragment.activity!!)
        try {
            // None of the three exception types is a subclass of another, so the order of these
            // checks does not change which message appears.
            if (error is SocketTimeoutException) {
                fragment.activity!!.showDialog {
                    this.setMessage(fragment.resources.getString(R.string.str_timeout))
                    this.positiveButton(fragment.getString(R.string.str_ok)) {
                        // The constructor arguments are reused here, so the retry sends exactly
                        // the cancellation that failed.
                        fragment.callCancelAppointment(appointmentId, reason)
                    }
                }
            } else if (error is UnknownHostException) {
                fragment.activity!!.showDialog {
                    this.setMessage(fragment.resources.getString(R.string.str_connection))
                    this.positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.callCancelAppointment(appointmentId, reason)
                    }
                }
            } else if (error is ConnectException) {
                fragment.activity!!.showDialog {
                    this.setMessage(fragment.resources.getString(R.string.str_connection))
                    this.positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.callCancelAppointment(appointmentId, reason)
                    }
                }
            } else {
                fragment.activity!!.showDialog {
                    this.setMessage(fragment.resources.getString(R.string.str_fail))
                    this.positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.callCancelAppointment(appointmentId, reason)
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
