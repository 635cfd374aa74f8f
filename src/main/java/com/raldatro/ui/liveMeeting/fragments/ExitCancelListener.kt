/*
 * Closes the exit confirmation dialog on "No" and does nothing else.
 */
package com.raldatro.ui.liveMeeting.fragments

import android.content.DialogInterface

object ExitCancelListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }

}
