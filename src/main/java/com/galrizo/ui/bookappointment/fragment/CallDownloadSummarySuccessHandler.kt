/*
 * Handles a summary download response. It hides progress, then either opens the response in
 * ViewDownLoadPrescriptionFragment or shows the server's message in a dialog.
 */
package com.galrizo.ui.bookappointment.fragment

import com.raldatro.R
import com.raldatro.base.BaseResponseModel
import com.galrizo.ui.liveMeeting.fragments.ViewDownLoadPrescriptionFragment
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog

class CallDownloadSummarySuccessHandler(private val fragment: MyAppointmentFragment) : (BaseResponseModel) -> Unit {
    override fun invoke(it: BaseResponseModel) {
        fragment.dashboardActivity!!.hideProgress()
        // The message is compared to "Success" ignoring case, so "SUCCESS" also opens the viewer.
        // Any other message is shown to the user.
        if (it.message.equals("Success", true)) {
            fragment.dashboardActivity!!.loadFragment(ViewDownLoadPrescriptionFragment.newInstance(it.response))
        } else {
            fragment.dashboardActivity!!.showDialog {
                setCancelable(true)
                setMessage(it.message)
                // OK only closes the dialog; unlike the error dialogs, nothing is retried.
                positiveButton(fragment.getString(R.string.str_ok)) { }
            }
        }
    }
}
