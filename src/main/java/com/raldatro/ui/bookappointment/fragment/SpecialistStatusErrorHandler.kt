/*
 * Handles a failed specialist status request by showing a dialog on the fragment's activity,
 * picked by exception type. Because it is a (Throwable) -> Unit, an instance can be passed
 * directly as an error callback. Each dialog receives this handler, which keeps fragment and id
 * for it.
 */
package com.raldatro.ui.bookappointment.fragment

import com.galrizo.utils.showDialog

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class SpecialistStatusErrorHandler(
    val fragment: BookAppointmentFragment,
    val id: String
): (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        // If the fragment is not attached, activity!! throws; the catch prints the trace and no
        // dialog appears.
        try {
            // Each failure shows its message; only the dialog's OK repeats the status call.
            when (it) {
                is SocketTimeoutException -> {
                    fragment.activity!!.showDialog { SpecialistStatusTimeoutDialog(this@SpecialistStatusErrorHandler).invoke(this) }
                }
                is UnknownHostException -> {
                    fragment.activity!!.showDialog { SpecialistStatusHostDialog(this@SpecialistStatusErrorHandler).invoke(this) }
                }
                is ConnectException -> {
                    fragment.activity!!.showDialog { SpecialistStatusConnectDialog(this@SpecialistStatusErrorHandler).invoke(this) }
                }
                else -> {
                    // Any Throwable not matched above gets the generic failure dialog.
                    fragment.activity!!.showDialog { SpecialistStatusFailDialog(this@SpecialistStatusErrorHandler).invoke(this) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
