/*
 * Handles a failed doctors list request by hiding the progress indicator and then showing a dialog
 * chosen by the exception's type. A timeout, an unknown host or a refused connection each get an
 * OK button that calls callGetDoctors again. Any other error gets a generic failure message with
 * no retry.
 */
package com.raldatro.ui.bookappointment.fragment

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class DoctorsErrorHandler(
    private val fragment: BookAppointmentFragment
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        // Throws if the fragment has no activity, before the try block can catch it.
        hideProgress(fragment.activity!!)
        try {
            when {
                // Timeouts show the timeout text; the two cases below share the connection text.
                error is SocketTimeoutException -> fragment.activity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_timeout)).positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.callGetDoctors()
                    }
                }
                error is UnknownHostException -> fragment.activity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_connection)).positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.callGetDoctors()
                    }
                }
                error is ConnectException -> fragment.activity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_connection)).positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.callGetDoctors()
                    }
                }
                else -> fragment.activity!!.showDialog {
                    // The OK handler is empty, so this path never retries.
                    setMessage(fragment.resources.getString(R.string.str_fail)).positiveButton(fragment.getString(R.string.str_ok)) {

                    }
                }
            }
        } catch (e: Exception) {
            // Failures inside the try, such as the activity detaching before a dialog is built,
            // are only printed, so no dialog appears.
            e.printStackTrace()
        }
    }
}
