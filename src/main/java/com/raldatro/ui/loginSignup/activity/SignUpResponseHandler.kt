/*
 * Processes the sign-up reply on the activity. On success it stores the session and credentials in
 * preferences, then navigates according to the "from" extra the activity was started with. On any
 * other message it shows that message in a dialog. The stored email and password come from the
 * screen's input fields, not from the response, so those views must still exist when the callback
 * runs.
 */
package com.raldatro.ui.loginSignup.activity

import android.content.Intent
import com.raldatro.R
import com.raldatro.ui.bookappointment.activity.FreeSlotListActivity
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.raldatro.ui.bookappointment.activity.PaymentBookAppointmentActivity
import com.galrizo.ui.loginSignup.model.response.login.SignUpResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.savePreferences
import com.galrizo.utils.showDialog
import com.galrizo.utils.toast
import com.google.android.material.textfield.TextInputEditText
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SignUpResponseHandler(private val activity: SignUpActivity) : (SignUpResponse) -> Unit {
    override fun invoke(it: SignUpResponse) {
        activity.hideProgress()
        // Success is an exact, case-sensitive string match; every other value, including null,
        // goes to the dialog branch.
        if (it.message == "Success") {
            // This runs before the null check, so a null response produces a toast reading "null".
            activity.toast(it.response.toString())
            if (it.response != null) {
                activity.toast("Logged in successfully")
                activity.savePreferences("uniquekey", it.response!!.uniquekey)
                activity.savePreferences("patientID", "${it.response!!.patientID}")
                // The name is first and last name joined by one space, e.g. "Ana" and "Ruiz" give
                // "Ana Ruiz".
                val name = "${it.response!!.firstName} ${it.response!!.lastName}"
                activity.savePreferences("name", name)
                activity.savePreferences(
                    "email",
                    activity.findViewById<TextInputEditText>(R.id.edtEmail).text.toString()
                )
                activity.savePreferences(
                    "pass",
                    activity.findViewById<TextInputEditText>(R.id.edtPass).text.toString()
                )
                // A bookAppointment caller is sent on to the slot list, with specialistID,
                // specialistProfile and serviceId copied over from the incoming intent. The
                // sign-up screen is then finished.
                if (activity.intent.hasExtra("from") && activity.intent.getStringExtra("from") == "bookAppointment") {
                    val intent = Intent(activity, FreeSlotListActivity::class.java)
                    intent.putExtra("specialistID", activity.intent.getStringExtra("specialistID"))
                    intent.putExtra(
                        "specialistProfile",
                        activity.intent.getSerializableExtra("specialistProfile")
                    )
                    intent.putExtra("serviceId", activity.intent.getStringExtra("serviceId"))
                    activity.startActivity(intent)
                    activity.finish()
                } else if (activity.intent.hasExtra("from") && activity.intent.getStringExtra("from") == "instantAppointment") {
                    // When the boolean "type" extra is true, the user goes straight to payment. A
                    // missing "type" extra counts as false.
                    if (activity.intent.getBooleanExtra("type", false)) {
                        val intent = Intent(activity, PaymentBookAppointmentActivity::class.java)
                        // Time and date are the current device clock, formatted as HH:mm and
                        // dd/MM/yyyy in the default locale.
                        intent.putExtra(
                            "time",
                            SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
                        )
                        intent.putExtra(
                            "date",
                            SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date())
                        )
                        intent.putExtra("AppointmentType", "Instant Appointment")
                        // The specialist ID is forwarded under the key "freeSlot".
                        intent.putExtra("freeSlot", activity.intent.getStringExtra("specialistID"))
                        intent.putExtra(
                            "specialistProfile",
                            activity.intent.getSerializableExtra("specialistProfile")
                        )
                        intent.putExtra("serviceId", activity.intent.getStringExtra("serviceId"))
                        // Unlike the other branches, this one does not finish the activity, so
                        // sign-up stays on the back stack.
                        activity.startActivity(intent)
                    } else {
                        activity.callInstantAppointment()
                    }
                } else {
                    // With no recognised "from" value, the user lands on the dashboard and sign-up
                    // is finished.
                    val intent = Intent(activity, PatientDashboardActivity::class.java)
                    activity.startActivity(intent)
                    activity.finish()
                }
            }
        } else {
            // The server's message is shown as is, and the OK action is empty.
            activity.showDialog {
                setMessage(it.message.toString())
                positiveButton(activity.getString(R.string.str_ok)) {

                }
            }
        }
    }
}
