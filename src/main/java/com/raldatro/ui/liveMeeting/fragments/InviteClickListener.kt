/*
 * Validates the invite dialog's fields. If they are complete, it closes the dialog and sends the
 * invitation through the fragment's callInvitaionLinkSMS.
 */
package com.raldatro.ui.liveMeeting.fragments

import android.app.Dialog
import android.view.View
import com.raldatro.R
import com.galrizo.utils.toast
import com.google.android.material.textfield.TextInputEditText

class InviteClickListener(private val fragment: HomeFragment, private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View) {
        // Checks run in order, so only the first empty field among country code, mobile and date
        // is reported. A field holding only spaces passes.
        if(dialog.findViewById<TextInputEditText>(R.id.edtCountryCode).text.toString() == "") {
            fragment.mainActivity!!.toast("Please enter country code.")
        } else if(dialog.findViewById<TextInputEditText>(R.id.edtMobile).text.toString() == "") {
            fragment.mainActivity!!.toast("Please enter mobile number.")
        } else if(dialog.findViewById<TextInputEditText>(R.id.edtDate).text.toString() == "") {
            fragment.mainActivity!!.toast("Please enter date.")
        } else {
            dialog.dismiss()
            // Email is passed without any check and may be empty. The trailing "2" is sent as
            // given.
            fragment.callInvitaionLinkSMS(
                fragment.appointmentId,
                dialog.findViewById<TextInputEditText>(R.id.edtCountryCode).text.toString(),
                dialog.findViewById<TextInputEditText>(R.id.edtEmail).text.toString(),
                dialog.findViewById<TextInputEditText>(R.id.edtMobile).text.toString(),
                dialog.findViewById<TextInputEditText>(R.id.edtDate).text.toString(),
                "2"
            )
        }
    }

}
