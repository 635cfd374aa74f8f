/*
 * Handles the raw body of the instant-appointment reply, which returnJsonObject parses into JSON.
 * A "Success" Message, or the Response "You are already in waiting room.", opens
 * PatientDashboardActivity with extra from=instant and finishes this activity. Any other reply
 * shows its Response text in a dialog.
 */
package com.raldatro.ui.loginSignup.activity

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.showDialog
import com.galrizo.utils.toast
import okhttp3.ResponseBody

internal class InstantAppointmentResponseHandler(
    private val activity: SignUpActivity
) : Function1<ResponseBody, Unit> {
    override fun invoke(it: ResponseBody) {
        activity.hideProgress()
        val jsonObject = returnJsonObject(it)
        if (jsonObject.getString("Message") == "Success") {
            val pIntent = Intent(activity, PatientDashboardActivity::class.java)
            pIntent.putExtra("from", "instant")
            activity.startActivity(pIntent)
            // finish closes SignUpActivity after the dashboard starts, so going back does not
            // return to sign-up.
            activity.finish()
        } else if (jsonObject.getString("Response") == "You are already in waiting room.") {
            activity.toast(jsonObject.getString("Response"))
            val pIntent = Intent(activity, PatientDashboardActivity::class.java)
            pIntent.putExtra("from", "instant")
            activity.startActivity(pIntent)
            activity.finish()
        } else {
            activity.showDialog(builderFunction = fun AlertDialog.Builder.() {
                setMessage(jsonObject.getString("Response"))
                // The empty action only closes the dialog and makes no retry, unlike the
                // network-error dialogs.
                positiveButton(activity.getString(R.string.str_ok)) {}
            })
        }
    }
}
