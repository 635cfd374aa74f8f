/*
 * Handles the raw instant-appointment response by parsing its body into a JSON object. When the
 * "Message" field equals "Success", it opens PatientDashboardActivity. Otherwise it shows the
 * "Response" field in a dialog whose OK button does nothing.
 */
package com.raldatro.ui.bookappointment.activity

import android.content.Intent

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.showDialog

import okhttp3.ResponseBody

class InstantAppointmentResponseHandler(private val activity: PaymentBookAppointmentActivity) :
    (ResponseBody) -> Unit {
    override fun invoke(responseBody: ResponseBody) {
        hideProgress(activity)
        val jsonObject = returnJsonObject(responseBody)
        val message = jsonObject.getString("Message")
        if (message.equals("Success")) {
            val intent = Intent(activity, PatientDashboardActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // BookAppointmentResponseHandler starts the same activity with the same flags but
            // without this extra.
            intent.putExtra("from", "instant")
            activity.startActivity(intent)
        } else {
            activity.showDialog {
                setMessage(jsonObject.getString("Response"))
                positiveButton(activity.getString(R.string.str_ok)) {}
            }
        }
    }
}
