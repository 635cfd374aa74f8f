/*
 * Click listener that cancels its dialog on any click, ignoring which view was clicked.
 */
package com.galrizo.ui.bookappointment.fragment

import android.app.Dialog
import android.view.View

class InstantReasonDialogClickListener(private val dialog: Dialog): View.OnClickListener{
    override fun onClick(v: View?) {
        dialog.cancel()
    }
}
