package com.galrizo.ui.bookappointment.fragment

import com.galrizo.utils.hideProgress
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Maps a cancel-request throwable to a dialog. Progress is hidden first so it never stays up
 * behind the dialog.
 */
internal fun cancelErrorHandler(
    fragment: MyAppointmentFragment,
    appointmentId: String
): (Throwable) -> Unit {
    return {
        fragment.activity_2!!.hideProgress()
        try {
            // Checks run from most to least specific; anything unmatched falls to the generic
            // dialog.
            if (it is SocketTimeoutException) {
                fragment.activity_2!!.showDialog {
                    cancelTimeoutDialog(
                        fragment,
                        appointmentId
                    )(this)
                }
            } else if (it is UnknownHostException) {
                fragment.activity_2!!.showDialog {
                    cancelUnknownHostDialog(
                        fragment,
                        appointmentId
                    )(this)
                }
            } else if (it is ConnectException) {
                fragment.activity_2!!.showDialog {
                    cancelConnectExceptionDialog(
                        fragment,
                        appointmentId
                    )(this)
                }
            } else {
                fragment.activity_2!!.showDialog {
                    cancelGenericFailDialog(fragment, appointmentId)(this)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
