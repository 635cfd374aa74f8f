package com.raldatro.ui.bookappointment.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.raldatro.R
import com.galrizo.ui.dashboard.model.doctors.response.SpecialistDoctorResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog

/**
 * Handles the doctors list response: fills the list on success, otherwise shows the
 * server message in a dialog.
 */
internal class DoctorsResponseHandler(
    private val fragment: BookAppointmentFragment
) : (SpecialistDoctorResponse) -> Unit {

    override fun invoke(response: SpecialistDoctorResponse) {
        // The progress indicator is hidden before any branch, so it clears on success, empty list
        // and failure alike.
        hideProgress(fragment.activity!!)
        if (response.message == "Success") {
            fragment.loading = true
            // An empty first page swaps the list for the no-data view; an empty later page keeps
            // the doctors already loaded.
            response.response.specialist.isNotEmpty().let {
                if (it) {
                    fragment.rootView.findViewById<LinearLayout>(R.id.rvMyAppointment).visibility =
                        View.VISIBLE
                    fragment.rootView.findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
                    // Page 1 replaces the list; later pages append to what earlier pages loaded.
                    if (fragment.pageNumber == 1) {
                        if (fragment.modelArrayList.isNotEmpty()) {
                            fragment.modelArrayList.clear()
                        }
                    }
                    for (i in 0 until response.response.specialist.size) {
                        fragment.modelArrayList.add(response.response.specialist[i])
                    }
                    // The whole accumulated list is passed, not just this page.
                    fragment.addFamilyView(fragment.modelArrayList)
                    fragment.setTimer()
                } else if (fragment.pageNumber == 1) {
                    fragment.rootView.findViewById<LinearLayout>(R.id.rvMyAppointment).visibility =
                        View.GONE
                    fragment.rootView.findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                }
            }
        } else {
            // Any other message is shown as the server sent it.
            fragment.activity!!.showDialog {
                setMessage(response.message).positiveButton(fragment.getString(R.string.str_ok)) {

                }
            }
        }
    }
}
