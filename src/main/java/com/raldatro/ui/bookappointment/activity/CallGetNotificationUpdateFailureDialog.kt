/*
 * Fills an AlertDialog.Builder with the generic failure text and an OK button that re-runs the
 * notification update. The activity and specialist id are taken from the shared
 * NotificationUpdateErrorHandler.
 */
package com.raldatro.ui.bookappointment.activity

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

/** Dialog content for any other failure; OK retries the update. */
class CallGetNotificationUpdateFailureDialog(
    private val handler: NotificationUpdateErrorHandler
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.activity.resources.getString(R.string.str_fail))
        builder.positiveButton(
            handler.activity.getString(R.string.str_ok)
        ) {
            // The id is looked up on the handler at click time, not captured at construction.
            handler.activity.callGetNotificationUpdate(handler.specialistId)
        }
    }
}
