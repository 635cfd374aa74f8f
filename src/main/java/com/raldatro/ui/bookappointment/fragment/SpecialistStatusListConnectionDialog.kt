/*
 * Only configures the given AlertDialog.Builder with a message and a button and never shows it, so
 * showing is left to the caller.
 */
package com.raldatro.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

/**
 * Connection error dialog for [SpecialistListErrorHandler]; OK retries the status
 * list request.
 */
internal class SpecialistStatusListConnectionDialog(
    private val outer: SpecialistListErrorHandler
) : (AlertDialog.Builder) -> Unit {

    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(outer.fragment.resources.getString(R.string.str_connection)).positiveButton(
            outer.fragment.getString(R.string.str_ok)
        ) {
            // Runs only on an OK press; each press starts a new request.
            outer.fragment.getSpecialistCurrentStatusList()
        }
    }
}
