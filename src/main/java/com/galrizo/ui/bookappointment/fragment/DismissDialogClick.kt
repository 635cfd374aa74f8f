/*
 * Dismisses the dialog on any click, whichever button or item index is passed.
 */
package com.galrizo.ui.bookappointment.fragment

import android.content.DialogInterface

internal object DismissDialogClick : DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
