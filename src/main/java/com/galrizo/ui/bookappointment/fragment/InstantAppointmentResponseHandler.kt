/*
 * Processes the server reply to an instant-appointment request by hiding progress, parsing the
 * body into JSON and branching on its Message and Response fields. A success restarts
 * PatientDashboardActivity as a fresh task tagged as coming from an instant request. The exact
 * already-waiting reply only shows a toast, and any other reply shows a cancelable
 * waiting-room-full dialog.
 */
package com.galrizo.ui.bookappointment.fragment

import android.content.Intent
import com.raldatro.R
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.showDialog
import com.galrizo.utils.toast
import okhttp3.ResponseBody

/**
 * response handler for instant appointment
 */

class InstantAppointmentResponseHandler(val fragment: MyAppointmentFragment) : (ResponseBody)-> Unit
{
    override fun invoke(it: ResponseBody)
    {
        fragment.dashboardActivity!!.hideProgress()
        val jsonObject = returnJsonObject(it)
        if(jsonObject.getString("Message")=="Success")
        {
            var intent = Intent(fragment.dashboardActivity!!, PatientDashboardActivity::class.java)
            intent.putExtra("from","instant")
            // NEW_TASK together with CLEAR_TASK clears the existing task, so the user cannot
            // navigate back to this screen after joining.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            fragment.startActivity(intent)
            fragment.dashboardActivity!!.toast("You're added to waiting room.")
        }
        else if (jsonObject.getString("Response")=="You are already in waiting room.")
            // This is compared word for word with the server text. Any change in that wording
            // sends the reply to the full-room dialog below.
            fragment.dashboardActivity!!.toast("You are already in waiting room.")
        else
        {
            fragment.dashboardActivity!!.showDialog {
                setCancelable(true)
                setMessage("The waiting room is full, please try again after 15 minutes.")
                positiveButton(fragment.getString(R.string.str_ok)) {}
            }
        }
    }
}
