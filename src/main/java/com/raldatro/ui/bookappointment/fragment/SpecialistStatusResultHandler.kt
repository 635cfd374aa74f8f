/*
 * Reacts to a status-check response for the specialist whose id the handler was built with. A
 * success with a true status opens DoctorProfileActivity and passes that id along. A success with
 * a false status shows the server's status message. Any other message is shown with an OK button
 * that runs the check again for the same id.
 */
package com.raldatro.ui.bookappointment.fragment

import android.content.Intent

import com.raldatro.R
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.raldatro.ui.dashboard.activity.DoctorProfileActivity
import com.raldatro.ui.dashboard.model.CheckStatusResponse
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog

class SpecialistStatusResultHandler(val fragment: BookAppointmentFragment, val id: String) :
    (CheckStatusResponse) -> Unit {

    override operator fun invoke(it: CheckStatusResponse) {
        // Only the exact text "Success" counts. A message that differs in case or has extra spaces
        // falls through to the retry branch below.
        if (it.message == "Success") {
            if(it.response.status) {
                // An initialized opentok session is disabled on the activity before the profile
                // screen opens.
                if(PatientDashboardActivity.opentok.initialized) {
                    (fragment).activity!!.disableSession()
                }
                val intent = Intent(fragment.activity!!, DoctorProfileActivity::class.java)
                // Both type extras are fixed at "0". Only the id extra changes, following the id
                // the handler was built with.
                intent.putExtra("SpecialistId", "0");
                intent.putExtra("SpecialistType", "0");
                intent.putExtra("id", id);
                fragment.startActivity(intent)
            }else{
                // The OK button here only closes the dialog; this branch offers no retry.
                fragment.activity!!.showDialog(false, true) {
                    setMessage(it.response.statusMessage)
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        //nothing
                    }
                }
            }
        } else {
            // The raw server message is shown, and OK runs the status check again with the same
            // id.
            fragment.activity!!.showDialog {
                setMessage(it.message)
                positiveButton(fragment.getString(R.string.str_ok)) {
                    (fragment).specialistCurrentStatus(id)
                }
            }
        }
    }
}
