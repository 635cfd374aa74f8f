/*
 * Fills a dialog builder for a specialist-status timeout with the str_timeout message. Its OK
 * button calls start on statusTimer, which is reached through the error handler's activity.
 */
package com.raldatro.ui.dashboard.activity

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

internal class SpecialistStatusTimeoutDialog(
    private val handler: SpecialistListErrorHandler
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.activity.resources.getString(R.string.str_timeout))
        builder.positiveButton(handler.activity.getString(R.string.str_ok)) {
            handler.activity.statusTimer.start()
        }
    }
}
