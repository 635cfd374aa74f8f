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

    override fun invoke(response: Throwable) {
        val f = fragment
        // Throws if the fragment has no activity, before the try block can catch it.
        hideProgress(f.activity!!)
        try {
            // Timeout and connection failures offer a retry of the doctors request on OK; any
            // other error only shows a generic failure message.
            when {
                response is SocketTimeoutException -> f.activity!!.showDialog {
                    setMessage(f.resources.getString(R.string.str_timeout)).positiveButton(f.getString(R.string.str_ok)) {
                        f.callGetDoctors()
                    }
                }
                response is UnknownHostException -> f.activity!!.showDialog {
                    setMessage(f.resources.getString(R.string.str_connection)).positiveButton(f.getString(R.string.str_ok)) {
                        f.callGetDoctors()
                    }
                }
                response is ConnectException -> f.activity!!.showDialog {
                    setMessage(f.resources.getString(R.string.str_connection)).positiveButton(f.getString(R.string.str_ok)) {
                        f.callGetDoctors()
                    }
                }
                else -> f.activity!!.showDialog {
                    setMessage(f.resources.getString(R.string.str_fail)).positiveButton(f.getString(R.string.str_ok)) {

                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
