/*
 * Handles a failed specialist-list request by cancelling the activity's status timer and then
 * showing one of four dialogs, chosen by the exception type. Each dialog object is handed this
 * handler.
 */
package com.raldatro.ui.dashboard.activity

import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class SpecialistListErrorHandler(val activity: DoctorProfileActivity) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        // Polling stops while the failure is shown; each dialog's OK starts it again.
        activity.statusTimer.cancel()
        try {
            // These three exception types do not extend one another, so case order does not
            // matter; anything else, such as another IOException, falls to the generic failure
            // dialog.
            when (t) {
                is SocketTimeoutException -> { activity.showDialog { SpecialistStatusTimeoutDialog(this@SpecialistListErrorHandler).invoke(this) } }
                is UnknownHostException -> { activity.showDialog { SpecialistStatusHostDialog(this@SpecialistListErrorHandler).invoke(this) } }
                is ConnectException -> { activity.showDialog { SpecialistStatusConnectDialog(this@SpecialistListErrorHandler).invoke(this) } }
                else -> { activity.showDialog { SpecialistStatusFailDialog(this@SpecialistListErrorHandler).invoke(this) } }
            }
        } catch (e: Exception) {
            // An error while building or showing a dialog is printed and dropped, and the timer
            // stays cancelled.
            e.printStackTrace()
        }
    }
}
