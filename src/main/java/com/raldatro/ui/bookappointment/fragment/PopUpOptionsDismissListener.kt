/*
 * One shared stateless instance that dismisses whichever dialog it is attached to, for any button
 * index.
 */
package com.raldatro.ui.bookappointment.fragment

import android.content.DialogInterface

internal object PopUpOptionsDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di!!.dismiss()
    }
}
