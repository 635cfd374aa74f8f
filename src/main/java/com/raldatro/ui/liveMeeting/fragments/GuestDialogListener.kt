/*
 * Builds and shows the guest-invite dialog whenever the attached view is clicked, and wires each
 * control in it to a handler. The date field and the SMS button get separate listener objects that
 * share this dialog. The email button validates in place and, on success, closes the dialog and
 * hands the field values to the fragment's invitation call. A fresh dialog is built on each click,
 * so nothing carries over between clicks.
 */
package com.raldatro.ui.liveMeeting.fragments

import android.app.Dialog
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import com.raldatro.R
import com.galrizo.utils.toast
import com.galrizo.utils.validEmail
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

internal class GuestDialogListener(
    private val fragment: HomeFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Throws if the fragment's mainActivity is null, so this must only run while the fragment is
        // attached.
        val dialog = Dialog(fragment.mainActivity!!, R.style.Widget_Easy_AlertDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back press can close the dialog as well as the Cancel text.
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_patient_guest)
        // The date field and SMS button receive this same dialog instance, so their listeners act
        // on the fields shown here.
        dialog.findViewById<TextInputEditText>(R.id.edtDate).setOnClickListener(DatePickerClickListener(fragment, dialog))

        dialog.findViewById<MaterialButton>(R.id.btnSendSms).setOnClickListener(InviteClickListener(fragment, dialog))

        // The checks run in order: email present, email well-formed, date present. The first
        // failure shows a toast and leaves the dialog open. Country code and mobile are passed on
        // unchecked.
        dialog.findViewById<MaterialButton>(R.id.btnSendEmail).setOnClickListener {
            if (dialog.findViewById<TextInputEditText>(R.id.edtEmail).text.toString() == "") {
                fragment.mainActivity!!.toast("Please enter email.")
            } else if (!dialog.findViewById<TextInputEditText>(R.id.edtEmail)
                    .validEmail(dialog.findViewById<TextInputEditText>(R.id.edtEmail).text.toString())
            ) {
                fragment.mainActivity!!.toast("Please enter valid email.")
            } else if (dialog.findViewById<TextInputEditText>(R.id.edtDate).text.toString() == "") {
                fragment.mainActivity!!.toast("Please enter date.")
            } else {
                // The dialog is dismissed first, but the values below are still read from its
                // content views.
                dialog.dismiss()

                fragment.callInvitaionLinkSMS(
                    fragment.appointmentId,
                    dialog.findViewById<TextInputEditText>(R.id.edtCountryCode).text.toString(),
                    dialog.findViewById<TextInputEditText>(R.id.edtEmail).text.toString(),
                    dialog.findViewById<TextInputEditText>(R.id.edtMobile).text.toString(),
                    dialog.findViewById<TextInputEditText>(R.id.edtDate).text.toString(),
                    "1"
                )
            }
        }
        dialog.findViewById<AppCompatTextView>(R.id.tvCancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
