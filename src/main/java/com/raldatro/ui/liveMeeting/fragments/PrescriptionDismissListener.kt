/*
 * Click listener that closes the dialog it was built with, whatever view was clicked.
 */
package com.raldatro.ui.liveMeeting.fragments

import android.app.Dialog
import android.view.View

internal class PrescriptionDismissListener(private val dialog: Dialog) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
