/*
 * Turns a failed specialist-status request into a message dialog. Timeouts, unknown hosts and
 * refused connections get an OK that re-runs the status check for the activity's doctorId, while
 * any other error gets a failure message with no retry. Unlike the list handler, nothing is
 * cancelled before a dialog appears.
 */
package com.raldatro.ui.dashboard.activity

import com.raldatro.R
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class SpecialistStatusErrorHandler(private val activity: DoctorProfileActivity) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        try {
            // An unknown host and a refused connection show the same connection message; only a
            // timeout gets its own text.
            when (t) {
                is SocketTimeoutException -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_timeout))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.specialistCurrentStatus(activity.doctorId)
                        }
                    }
                }

                is UnknownHostException -> {
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_connection))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.specialistCurrentStatus(activity.doctorId)
                        }
                    }
                }

                is ConnectException -> {

                    // This repeats the unknown-host case exactly: the same message and the same
                    // retry.
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_connection))
                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.specialistCurrentStatus(activity.doctorId)
                        }
                    }
                }

                else -> {
                    // The empty OK action means no retry, so the status check is not re-run from
                    // this dialog.
                    activity.showDialog {
                        setMessage(activity.resources.getString(R.string.str_fail))
                        positiveButton(activity.getString(R.string.str_ok)) {
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // An exception thrown while showing a dialog is only printed, so the user may see
            // nothing.
            e.printStackTrace()
        }
    }
}
