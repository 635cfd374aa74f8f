/*
 * Fills in a caller-supplied AlertDialog.Builder without showing it. The strings are read when
 * invoke runs, so the fragment must still be attached then.
 */
package com.raldatro.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

/**
 * Timeout dialog for [SpecialistListErrorHandler]; OK retries the status list request.
 */
internal class SpecialistStatusListTimeoutDialog(
    private val outer: SpecialistListErrorHandler
) : (AlertDialog.Builder) -> Unit {

    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(outer.fragment.resources.getString(R.string.str_timeout)).positiveButton(
            outer.fragment.getString(R.string.str_ok)
        ) {
            // Only an OK press starts a fresh request.
            outer.fragment.getSpecialistCurrentStatusList()
        }
    }
}
