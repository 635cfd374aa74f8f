package com.raldatro.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog

import com.raldatro.R
import com.galrizo.utils.positiveButton

/**
 * Timeout case. OK re-runs the status check for the same handler.id.
 */
class SpecialistStatusTimeoutDialog(val handler: SpecialistStatusErrorHandler) :
    (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.fragment.resources.getString(R.string.str_timeout))
        builder.positiveButton(handler.fragment.getString(R.string.str_ok)) {
            (handler.fragment).specialistCurrentStatus(handler.id)
        }
    }
}
