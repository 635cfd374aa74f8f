/*
 * Handles a failed instant-appointment request by hiding the activity's progress indicator and
 * showing a dialog whose message depends on the exception type. Every dialog's OK button calls the
 * fragment's callInstantAppointment again with the doctorId and id given to this handler, so
 * confirming any of them retries the same request instead of only closing.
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
 * error handler for instant appointment
 */

class InstantAppointmentErrorHandler(val fragment: MyAppointmentFragment, val doctorId: String, val id: String) : (Throwable)-> Unit
{
    override fun invoke(it: Throwable)
    {
        fragment.dashboardActivity!!.hideProgress()
        try
        {
            // Timeout is checked first, then the two unreachable-server cases, then any other
            // throwable.
            when(it)
            {
                is SocketTimeoutException ->
                    fragment.dashboardActivity!!.showDialog {
                        setMessage(fragment.resources.getString(R.string.str_timeout))
                        positiveButton(fragment.getString(R.string.str_ok)) {
                            fragment.callInstantAppointment(doctorId,id)
                        }
                    }

                is UnknownHostException ->
                    fragment.dashboardActivity!!.showDialog {
                        // Unknown-host and connect failures share the same connection message and
                        // retry action. Only the timeout and the fallback use their own text.
                        setMessage(fragment.resources.getString(R.string.str_connection))
                        positiveButton(fragment.getString(R.string.str_ok)) {
                            fragment.callInstantAppointment(doctorId,id)
                        }
                    }

                is ConnectException ->
                    fragment.dashboardActivity!!.showDialog {
                        setMessage(fragment.resources.getString(R.string.str_connection))
                        positiveButton(fragment.getString(R.string.str_ok)) {
                            fragment.callInstantAppointment(doctorId,id)
                        }
                    }

                else ->
                    fragment.dashboardActivity!!.showDialog {
                        setMessage(fragment.resources.getString(R.string.str_fail))
                        positiveButton(fragment.getString(R.string.str_ok)) {
                            // Even the generic failure branch retries. No branch offers a way to
                            // dismiss without calling the request again.
                            fragment.callInstantAppointment(doctorId,id)
                        }
                    }
            }
        }
        catch (e: Exception)
        {
            // Exceptions from building or showing a dialog are only printed, so this callback does
            // not rethrow them.
            e.printStackTrace()
        }
    }
}
