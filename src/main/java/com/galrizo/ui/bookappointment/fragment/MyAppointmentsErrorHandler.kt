/*
 * Turns a failed appointment-list load into a retry dialog: it clears the progress indicator,
 * picks one of four builder classes by exception type and passes itself so OK can call the
 * fragment's reload. Only the fragment is kept, since callMyAppointments takes no arguments.
 */
package com.galrizo.ui.bookappointment.fragment

import com.galrizo.utils.hideProgress
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class MyAppointmentsErrorHandler(
    val fragment: MyAppointmentFragment
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Hidden before the try so the progress indicator clears even if the dialog fails; a null
        // dashboardActivity throws outside the catch.
        fragment.dashboardActivity!!.hideProgress()
        try {
            // The three java.net types are unrelated, so order does not matter; any other
            // Throwable gets the str_fail dialog.
            when (it) {
                is SocketTimeoutException -> fragment.dashboardActivity!!.showDialog {
                    MyAppointmentsTimeoutDialog(this@MyAppointmentsErrorHandler)(this)
                }
                is UnknownHostException -> fragment.dashboardActivity!!.showDialog {
                    MyAppointmentsUnknownHostDialog(this@MyAppointmentsErrorHandler)(this)
                }
                is ConnectException -> fragment.dashboardActivity!!.showDialog {
                    MyAppointmentsConnectExceptionDialog(this@MyAppointmentsErrorHandler)(this)
                }
                else -> fragment.dashboardActivity!!.showDialog {
                    MyAppointmentsFailDialog(this@MyAppointmentsErrorHandler)(this)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
