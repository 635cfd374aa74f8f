/*
 * Maps a failed notification update to one of four dialog classes by exception type and shows it
 * through the activity's showDialog. Each class is given this handler, and with it the activity
 * and specialistId, and is invoked on the builder inside the showDialog block.
 */
package com.raldatro.ui.bookappointment.activity

import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class NotificationUpdateErrorHandler(
    val activity: PatientDashboardActivity,
    val specialistId: String
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        try {
            when (it) {
                is SocketTimeoutException -> activity.showDialog {
                    // The qualified this@NotificationUpdateErrorHandler is needed because plain
                    // this inside the block is the AlertDialog.Builder.
                    CallGetNotificationUpdateTimeoutDialog(this@NotificationUpdateErrorHandler).invoke(this)
                }

                is UnknownHostException -> activity.showDialog {
                    CallGetNotificationUpdateUnknownHostDialog(this@NotificationUpdateErrorHandler).invoke(this)
                }

                is ConnectException -> activity.showDialog {
                    CallGetNotificationUpdateConnectExceptionDialog(this@NotificationUpdateErrorHandler).invoke(this)
                }

                else -> activity.showDialog {
                    // Any throwable not matched above, including non-network errors, gets the
                    // failure dialog.
                    CallGetNotificationUpdateFailureDialog(this@NotificationUpdateErrorHandler).invoke(this)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
