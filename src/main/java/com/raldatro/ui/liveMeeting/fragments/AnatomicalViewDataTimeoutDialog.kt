/*
 * Fills an alert dialog builder with a timeout message whose OK button asks the handler's fragment
 * to reload the anatomical view data for the same document type.
 */
package com.raldatro.ui.liveMeeting.fragments

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

class AnatomicalViewDataTimeoutDialog(private val handler: AnatomicalViewDataErrorHandler) :
    (AlertDialog.Builder) -> kotlin.Unit {

    override operator fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.fragment.resources.getString(R.string.str_timeout))
        builder.positiveButton(handler.fragment.getString(R.string.str_ok)) {
            handler.fragment.getAnatomicalViewData(handler.documentType)
        }
    }
}
