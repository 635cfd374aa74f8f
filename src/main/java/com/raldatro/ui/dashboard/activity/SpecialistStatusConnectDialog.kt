/*
 * Fills a dialog builder for a specialist-status connection failure. It shows str_connection, and
 * its OK button calls start on the activity's statusTimer, reached through the handler.
 */
package com.raldatro.ui.dashboard.activity

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

internal class SpecialistStatusConnectDialog(
    private val handler: SpecialistListErrorHandler
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.activity.resources.getString(R.string.str_connection))
        builder.positiveButton(handler.activity.getString(R.string.str_ok)) {
            handler.activity.statusTimer.start()
        }
    }
}
