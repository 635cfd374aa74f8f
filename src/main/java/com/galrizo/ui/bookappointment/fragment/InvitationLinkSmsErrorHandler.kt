/*
 * Turns a failed invitation SMS request into a retry dialog: it clears progress, picks one of four
 * builder classes by exception type and passes itself along. The six constructor values are kept
 * so the chosen dialog's OK button can resend the identical request through the fragment.
 */
package com.galrizo.ui.bookappointment.fragment

import com.galrizo.utils.hideProgress
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class InvitationLinkSmsErrorHandler(
    val fragment: MyAppointmentFragment,
    val appointmentId: String,
    val extentionNo: String,
    val email: String,
    val mobile: String,
    val date: String,
    val type: String
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Runs before the try, so the progress indicator is cleared even if building the dialog
        // throws; a null dashboardActivity throws here, outside the catch.
        fragment.dashboardActivity!!.hideProgress()
        try {
            // The three java.net types are unrelated, so branch order does not change the result;
            // any other Throwable gets the generic fail dialog.
            when (it) {
                is SocketTimeoutException -> fragment.dashboardActivity!!.showDialog {
                    InvitationLinkSmsTimeoutDialog(this@InvitationLinkSmsErrorHandler)(this)
                }
                is UnknownHostException -> fragment.dashboardActivity!!.showDialog {
                    InvitationLinkSmsUnknownHostDialog(this@InvitationLinkSmsErrorHandler)(this)
                }
                is ConnectException -> fragment.dashboardActivity!!.showDialog {
                    InvitationLinkSmsConnectExceptionDialog(this@InvitationLinkSmsErrorHandler)(this)
                }
                else -> fragment.dashboardActivity!!.showDialog {
                    InvitationLinkSmsFailDialog(this@InvitationLinkSmsErrorHandler)(this)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
