/*
 * Turns a failed doctor-profile request into a retry dialog on DoctorProfileActivity. It hides the
 * progress indicator, then picks a message by exception type. Every dialog's OK button calls
 * callDoctorProfile again, so the user can keep retrying.
 */
package com.raldatro.ui.dashboard.activity

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class DoctorProfileErrorHandler(val activity: DoctorProfileActivity):(Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // The progress indicator is hidden before any branch runs, so it is cleared even if the
        // dialog then fails to show.
        activity.hideProgress()
        try {
            when {
                // A timeout gets its own message. The two connection failures below share
                // str_connection.
                throwable is SocketTimeoutException -> {
                    activity.showDialog {
                        setMessage(
                            activity.resources.getString(R.string.str_timeout)
                        )

                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callDoctorProfile()
                        }
                    }
                }

                throwable is UnknownHostException -> {
                    activity.showDialog {
                        setMessage(
                            activity.resources.getString(R.string.str_connection)
                        )

                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callDoctorProfile()
                        }
                    }

                }

                // This case uses the same message and retry as UnknownHostException above.
                throwable is ConnectException -> {
                    activity.showDialog {
                        setMessage(
                            activity.resources.getString(R.string.str_connection)
                        )

                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callDoctorProfile()
                        }
                    }

                }

                else -> {
                    // Any other throwable gets the generic str_fail text with the same retry
                    // button.
                    activity.showDialog {
                        setMessage(
                            activity.resources.getString(R.string.str_fail)
                        )

                        positiveButton(activity.getString(R.string.str_ok)) {
                            activity.callDoctorProfile()
                        }
                    }
                }
            }


        } catch (e: Exception) {
            // A failure while building the dialog is only printed, so no Exception escapes this
            // handler.
            e.printStackTrace()
        }
    }
}
