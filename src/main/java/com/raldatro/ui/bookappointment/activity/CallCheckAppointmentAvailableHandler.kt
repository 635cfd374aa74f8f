/*
 * Turns a failure from the appointment-availability check into an error dialog whose OK button
 * repeats that same check. As a (Throwable) -> Unit, an instance can be passed straight in as an
 * error callback. The exception type only selects the message: timeout text, connection text, or
 * generic failure text. Every branch retries with the same captured ids.
 */
package com.raldatro.ui.bookappointment.activity

import com.raldatro.R
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Error handler of `callCheckAppointmentAvailable`. Captures `appointId` and `specialistId`
 * (plus the activity) so the OK button of each error dialog can re-call
 * `callCheckAppointmentAvailable`.
 */
class CallCheckAppointmentAvailableHandler(
    private val activity: PatientDashboardActivity,
    private val appointId: String,
    private val specialistId: String
) : (Throwable) -> Unit {
    /**
     * Branches are tested top to bottom and exactly one runs; these three exception types do not
     * extend each other, so their order does not change which branch is chosen.
     */
    override fun invoke(it: Throwable) {
        // Wraps dialog creation so that an Exception raised while reading resources or showing the
        // dialog does not propagate back to the caller of this callback.
        try {
            when (it) {
                is SocketTimeoutException -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_timeout))
                        positiveButton(
                            activity.getString(R.string.str_ok)
                        ) {
                            activity.callCheckAppointmentAvailable(appointId, specialistId)
                        }
                    }
                }
                is UnknownHostException -> {
                    activity.showDialog {
                        // UnknownHostException and ConnectException both show the connection text
                        // and have identical bodies.
                        setMessage(activity.resources.getString(R.string.str_connection))
                        positiveButton(
                            activity.getString(R.string.str_ok)
                        ) {
                            activity.callCheckAppointmentAvailable(appointId, specialistId)
                        }
                    }
                }
                is ConnectException -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_connection))
                        positiveButton(
                            activity.getString(R.string.str_ok)
                        ) {
                            activity.callCheckAppointmentAvailable(appointId, specialistId)
                        }
                    }
                }
                else -> {
                    // Catches every other Throwable, including non-network errors, and shows the
                    // generic failure text.
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_fail))
                        positiveButton(
                            activity.getString(R.string.str_ok)
                        ) {
                            activity.callCheckAppointmentAvailable(appointId, specialistId)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // In this path the failure is only logged: no dialog appears and no retry is offered.
            e.printStackTrace()
        }
    }
}
