/*
 * Closes the given dialog on any click, without looking at which view was clicked.
 */
package com.raldatro.ui.bookappointment.fragment

import android.app.Dialog
import android.view.View

internal class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
