/*
 * A click listener that cancels the dialog it was built with, whichever view was clicked.
 */
package com.raldatro.ui.bookappointment.fragment

import android.app.Dialog
import android.view.View

class InstantReasonCancelListener(val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
    }
}
