/*
 * Asks the user to confirm exiting. "Yes" goes to ExitConfirmListener, which tears down the
 * session, and "No" goes to ExitCancelListener, which only dismisses.
 */
package com.raldatro.ui.liveMeeting.fragments

import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ExitClickListener(val fragment: HomeFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        MaterialAlertDialogBuilder(fragment.mainActivity!!).setMessage("Are you sure you want to exit?")
            .setPositiveButton("Yes", ExitConfirmListener(this))
            .setNegativeButton("No", ExitCancelListener).show()
    }

}
