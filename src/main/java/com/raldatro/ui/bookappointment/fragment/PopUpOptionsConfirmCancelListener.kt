/*
 * On confirm, closes the dialog and asks the fragment to cancel the waiting entry. It passes the
 * listener's specialistId as text and its list position.
 */
package com.raldatro.ui.bookappointment.fragment

import android.content.DialogInterface

internal class PopUpOptionsConfirmCancelListener(private val outer: PopUpMenuItemClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di!!.dismiss()
        outer.fragment.cancelWaiting("${outer.data.specialistId}", outer.position)
    }
}
