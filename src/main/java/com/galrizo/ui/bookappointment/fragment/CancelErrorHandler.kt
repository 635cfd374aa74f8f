/*
 * Turns a failed cancel request into a dialog. Progress is hidden first. The exception type then
 * picks a timeout, unknown-host, connection or generic dialog, and each dialog's OK button retries
 * the cancel for the captured appointment id.
 */
package com.galrizo.ui.bookappointment.fragment

import com.galrizo.utils.hideProgress
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal fun cancelErrorHandler(
    fragment: MyAppointmentFragment,
    appointmentId: String
): (Throwable) -> Unit {
    return {
        // This runs outside the try, so a null dashboardActivity here throws instead of being
        // caught and printed.
        fragment.dashboardActivity!!.hideProgress()
        try {
            if (it is SocketTimeoutException) {
                fragment.dashboardActivity!!.showDialog {
                    cancelTimeoutDialog(
                        fragment,
                        appointmentId
                    )(this)
                }
            } else if (it is UnknownHostException) {
                fragment.dashboardActivity!!.showDialog {
                    cancelUnknownHostDialog(
                        fragment,
                        appointmentId
                    )(this)
                }
            } else if (it is ConnectException) {
                fragment.dashboardActivity!!.showDialog {
                    cancelConnectExceptionDialog(
                        fragment,
                        appointmentId
                    )(this)
                }
            } else {
                fragment.dashboardActivity!!.showDialog {
                    cancelGenericFailDialog(fragment, appointmentId)(this)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
