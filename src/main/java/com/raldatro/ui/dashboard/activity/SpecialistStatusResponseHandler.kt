/*
 * Acts on a specialist-status reply. A "Success" message with a true status starts an instant
 * appointment by going to login, payment or a direct booking call. A false status shows the
 * server's status message. Any other message is shown with an OK that repeats the status check.
 */
package com.raldatro.ui.dashboard.activity

import android.content.Intent
import com.raldatro.R
import com.raldatro.ui.bookappointment.activity.PaymentBookAppointmentActivity
import com.raldatro.ui.dashboard.model.CheckStatusResponse
import com.raldatro.ui.loginSignup.activity.LoginActivity
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class SpecialistStatusResponseHandler(private val activity: DoctorProfileActivity) : (CheckStatusResponse) -> Unit {
    override fun invoke(response: CheckStatusResponse) {
        when (response.message) {
            "Success" -> {
                if (response.response.status) {
                    val isLogin: String = activity.loadPreferences("uniquekey")

                    // An empty stored key means the user still has to log in
                    if (isLogin == "") {
                        // The doctor id is sent as "specialistID" here but as "freeSlot" on the
                        // payment path, so each receiving screen must read its own key.
                        val intent = Intent(activity, LoginActivity::class.java)
                        intent.putExtra("from", "instantAppointment")
                        intent.putExtra("specialistID", activity.doctorId)
                        intent.putExtra("type", activity.specialistProfile?.enablePayment)
                        intent.putExtra("serviceId", activity.serviceId)
                        intent.putExtra("specialistProfile", activity.specialistProfile)
                        activity.startActivity(intent)
                    } else {
                        // The !! throws if the profile or its enablePayment flag is null, so the
                        // profile must be loaded before a successful reply arrives.
                        if (activity.specialistProfile?.enablePayment!!) {
                            val intent = Intent(activity, PaymentBookAppointmentActivity::class.java)
                            // Time and date are formatted from the current moment in the device
                            // locale; for example, 2:05 pm becomes "14:05".
                            intent.putExtra("time", SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date()))
                            intent.putExtra("date", SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date()))
                            intent.putExtra("AppointmentType", "Instant Appointment")
                            intent.putExtra("freeSlot", activity.doctorId)
                            intent.putExtra("serviceId", activity.serviceId)
                            intent.putExtra("specialistProfile", activity.specialistProfile)
                            activity.startActivity(intent)
                        } else {
                            // Without payment, the activity books directly and no other screen is
                            // opened here.
                            activity.callInstantAppointment()
                        }
                    }
                } else {
                    // A refused status is not retried, and its OK action does nothing further.
                    activity.showDialog(false, true) {
                        setMessage(response.response.statusMessage)
                        positiveButton(activity.getString(R.string.str_ok)) {}
                    }
                }
            }
            else -> {
                // Any message other than exactly "Success" lands here. Its OK re-runs the status
                // check for the same doctorId, so repeated failures can loop through this dialog.
                activity.showDialog {
                    setMessage(response.message)
                    positiveButton(activity.getString(R.string.str_ok)) {
                        activity.specialistCurrentStatus(activity.doctorId)
                    }
                }
            }
        }
    }
}
