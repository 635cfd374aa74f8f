/*
 * Click handler for a message dialog's send button. It refuses empty text with a toast. Otherwise
 * it closes the dialog and passes the text and the appointment's specialist id to the fragment.
 */
package com.galrizo.ui.bookappointment.fragment

import android.app.Dialog
import android.view.View
import com.galrizo.ui.bookappointment.model.response.myappointment.Appointment
import com.raldatro.R
import com.galrizo.utils.toast
import com.google.android.material.textfield.TextInputEditText

class SendMessageClickListener(private val fragment: MyAppointmentFragment, private val dialog: Dialog, private val data: Appointment) : View.OnClickListener{
    override fun onClick(v: View?) {
        // Only an exactly empty field is refused, so a message of spaces is still sent.
        if (dialog.findViewById<TextInputEditText>(R.id.edtMessage).text.toString() == ""){
            fragment.dashboardActivity!!.toast("Please enter message.")
        }
        else{
            dialog.dismiss()
            fragment.sendMessage(dialog.findViewById<TextInputEditText>(R.id.edtMessage).text.toString(), data.specialistId.toString())
        }
    }
}
