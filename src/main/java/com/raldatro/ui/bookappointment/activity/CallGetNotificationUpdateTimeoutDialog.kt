/*
 * Fills an AlertDialog.Builder with the timeout text and an OK button that retries the
 * notification update. The activity and specialist id both come from the shared
 * NotificationUpdateErrorHandler instance.
 */
package com.raldatro.ui.bookappointment.activity

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

/** Dialog content for a `SocketTimeoutException`; OK retries the update. */
class CallGetNotificationUpdateTimeoutDialog(
    private val handler: NotificationUpdateErrorHandler
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.activity.resources.getString(R.string.str_timeout))
        builder.positiveButton(
            handler.activity.getString(R.string.str_ok)
        ) {
            // specialistId is read from the handler when OK is pressed, not when the builder is
            // filled.
            handler.activity.callGetNotificationUpdate(handler.specialistId)
        }
    }
}
