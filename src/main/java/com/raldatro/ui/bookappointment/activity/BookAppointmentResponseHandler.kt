/*
 * Handles a create-appointment response after clearing the progress indicator. A message equal to
 * "Success" opens PatientDashboardActivity. Any other message is shown to the user in a dialog
 * whose OK button does nothing beyond closing it.
 */
package com.raldatro.ui.bookappointment.activity

import android.content.Intent

import com.raldatro.R
import com.galrizo.ui.bookappointment.model.response.create.CreateAppointmentResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog

class BookAppointmentResponseHandler(private val activity: PaymentBookAppointmentActivity)
    : (CreateAppointmentResponse) -> Unit {
    override fun invoke(response: CreateAppointmentResponse) {
        hideProgress(activity)
        if (response.message.equals("Success")) {
            val intent = Intent(activity, PatientDashboardActivity::class.java)
            // With CLEAR_TOP, if a dashboard is already in the task, the activities above it are
            // closed rather than a second copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } else {
            activity.showDialog {
                setMessage(response.message)
                positiveButton(activity.getString(R.string.str_ok)) {
                }
            }
        }
    }
}
