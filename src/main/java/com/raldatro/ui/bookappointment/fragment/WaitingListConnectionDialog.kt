/*
 * Configures an AlertDialog.Builder for a waiting-list connection failure, with OK reloading the
 * list through callWaitingList.
 */
package com.raldatro.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

/**
 * As an (AlertDialog.Builder) -> Unit, an instance can be passed directly where a dialog-building
 * block is expected.
 */
internal class WaitingListConnectionDialog(private val fragment: WaitingFragment) : (AlertDialog.Builder) -> Unit {

    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(fragment.resources.getString(R.string.str_connection))
        builder.positiveButton(fragment.getString(R.string.str_ok)) {
            fragment.callWaitingList()
        }
    }
}
