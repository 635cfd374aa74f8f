/*
 * Closes the given dialog on any click, ignoring which view was clicked.
 */
package com.raldatro.ui.dashboard.activity

import android.app.Dialog
import android.view.View

internal class PartnerClinicDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) { dialog.dismiss() }
}
