/*
 * Configures an AlertDialog.Builder with the timeout message for the waiting list, with OK
 * retrying through callWaitingList.
 */
package com.raldatro.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

/**
 * As an (AlertDialog.Builder) -> Unit, an instance can be passed directly as a dialog-building
 * block.
 */
internal class WaitingListTimeoutDialog(private val fragment: WaitingFragment) : (AlertDialog.Builder) -> Unit {

    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(fragment.resources.getString(R.string.str_timeout))
        builder.positiveButton(fragment.getString(R.string.str_ok)) {
            fragment.callWaitingList()
        }
    }
}
