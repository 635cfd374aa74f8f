/*
 * A click listener that dismisses the dialog it was given, whichever view is clicked.
 */
package com.raldatro.ui.dashboard.activity

import android.app.Dialog
import android.view.View

class DialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
