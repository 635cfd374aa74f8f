/*
 * A dialog click listener that only dismisses the dialog, whatever button index is passed.
 */
package com.raldatro.ui.bookappointment.activity

import android.content.DialogInterface

internal object ScreenExitNoListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
