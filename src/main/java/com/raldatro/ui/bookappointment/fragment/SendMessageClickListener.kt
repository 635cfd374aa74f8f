/*
 * Validates and sends the message typed in a dialog. Empty input shows a toast and leaves the
 * dialog open; otherwise the dialog closes and the text goes to the fragment's sendMessage.
 */
package com.raldatro.ui.bookappointment.fragment

import android.app.Dialog
import android.view.View
import com.raldatro.R
import com.galrizo.utils.toast
import com.google.android.material.textfield.TextInputEditText

internal class SendMessageClickListener(private val outer: PopUpMenuItemClickListener, private val dialog: Dialog) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Only an exactly empty string is rejected. For example, "  " is not empty, so it is sent.
        if (dialog.findViewById<TextInputEditText>(R.id.edtMessage).text.toString() == "") {
            outer.fragment.activity!!.toast("Please enter message.")
        } else {
            // The dialog is dismissed before sending, but the edtMessage field is read again
            // afterwards.
            dialog.dismiss()
            outer.fragment.sendMessage(
                dialog.findViewById<TextInputEditText>(R.id.edtMessage).text.toString(),
                "${outer.data.specialistId}"
            )
        }
    }
}
