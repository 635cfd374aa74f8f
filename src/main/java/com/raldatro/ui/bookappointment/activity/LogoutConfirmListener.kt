/*
 * Positive-button handler for the logout prompt. It dismisses the dialog, then calls the
 * activity's logout through the drawer listener.
 */
package com.raldatro.ui.bookappointment.activity

import android.content.DialogInterface

internal class LogoutConfirmListener(
    private val parent: DrawerItemSelectedListener,
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        parent.activity.callLogout()
    }
}
