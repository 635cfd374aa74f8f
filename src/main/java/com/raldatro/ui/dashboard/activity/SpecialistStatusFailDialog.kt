package com.raldatro.ui.dashboard.activity

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

/**
 * Dialog content for any other status failure; OK closes the dialog and starts the polling again.
 */
internal class SpecialistStatusFailDialog(
    private val handler: SpecialistListErrorHandler
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.activity.resources.getString(R.string.str_fail))
        builder.positiveButton(handler.activity.getString(R.string.str_ok)) { handler.activity.statusTimer.start() }
    }
}
