/*
 * Fills an AlertDialog.Builder with the connection-error text and an OK button that re-runs the
 * notification update. Both the activity and the specialist id come from the shared
 * NotificationUpdateErrorHandler.
 */
package com.raldatro.ui.bookappointment.activity

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

/** Dialog content for a `ConnectException`; OK retries the update. */
class CallGetNotificationUpdateConnectExceptionDialog(
    private val handler: NotificationUpdateErrorHandler
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.activity.resources.getString(R.string.str_connection))
        builder.positiveButton(
            handler.activity.getString(R.string.str_ok)
        ) {
            // handler.specialistId is read when OK is pressed, not when the dialog is built.
            handler.activity.callGetNotificationUpdate(handler.specialistId)
        }
    }
}
