package com.raldatro.ui.bookappointment.fragment

import com.galrizo.utils.showDialog

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Error callback for the specialist status request; every failure shows a dialog whose action
 * repeats the same status call for this id.
 */
class SpecialistStatusErrorHandler(
    val fragment: BookAppointmentFragment,
    val id: String
): (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        try {
            // All four branches do the same thing, so network and other errors are handled alike.
            when (it) {
                is SocketTimeoutException -> {
                    fragment.dashboardActivity!!.showDialog { fragment.specialistCurrentStatus(id) }
                }
                is UnknownHostException -> {
                    fragment.dashboardActivity!!.showDialog { fragment.specialistCurrentStatus(id) }
                }
                is ConnectException -> {
                    fragment.dashboardActivity!!.showDialog { fragment.specialistCurrentStatus(id) }
                }
                else -> {
                    fragment.dashboardActivity!!.showDialog { fragment.specialistCurrentStatus(id) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
