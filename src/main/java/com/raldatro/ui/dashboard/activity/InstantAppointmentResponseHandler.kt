/*
 * Handles a completed instant-appointment response. A success message opens
 * PatientDashboardActivity as a fresh task and finishes the profile screen, and anything else
 * shows the response text in a dialog.
 */
package com.raldatro.ui.dashboard.activity

import android.content.Intent
import com.raldatro.R
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.showDialog
import okhttp3.ResponseBody

internal class InstantAppointmentResponseHandler(
    private val activity: DoctorProfileActivity
) : (ResponseBody) -> Unit {

    override fun invoke(response: ResponseBody) {
        hideProgress(activity)
        val jsonObject = returnJsonObject(response)
        // The comparison is exact, so any other Message value, including one with different case,
        // takes the dialog branch.
        if (jsonObject.getString("Message") == "Success") {
            val intent = Intent(activity, PatientDashboardActivity::class.java)
            intent.putExtra("from", "instant")
            // NEW_TASK together with CLEAR_TASK drops the existing back stack, so Back from the
            // dashboard cannot return here.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
            activity.finish()
        } else {
            activity.showDialog {
                setMessage(jsonObject.getString("Response"))
                positiveButton(activity.getString(R.string.str_ok)) {}
            }
        }
    }
}
