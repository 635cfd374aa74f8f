/*
 * Fills a dialog builder for an unknown-host status failure with the same str_connection text as
 * the connection dialog. Its OK button likewise calls start on the activity's statusTimer.
 */
package com.raldatro.ui.dashboard.activity

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

internal class SpecialistStatusHostDialog(
    private val handler: SpecialistListErrorHandler
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.activity.resources.getString(R.string.str_connection))
        builder.positiveButton(handler.activity.getString(R.string.str_ok)) {
            handler.activity.statusTimer.start()
        }
    }
}
