/*
 * Handles a prescription reply. Progress is hidden first. A message equal to Success, ignoring
 * case, loads a ViewDownLoadPrescriptionFragment built from the reply's response field; any other
 * message shows prescriptionFailureDialog with the whole reply.
 */
package com.galrizo.ui.bookappointment.fragment

import com.raldatro.base.BaseResponseModel
import com.galrizo.ui.liveMeeting.fragments.ViewDownLoadPrescriptionFragment
import com.galrizo.utils.hideProgress
import com.galrizo.utils.showDialog

internal fun prescriptionResponseHandler(
    fragment: MyAppointmentFragment
): (BaseResponseModel) -> Unit {
    return {
        fragment.dashboardActivity!!.hideProgress()
        if (it.message.equals("Success", true)) {
            fragment.dashboardActivity!!.loadFragment(
                ViewDownLoadPrescriptionFragment.newInstance(it.response)
            )
        } else {
            fragment.dashboardActivity!!.showDialog {
                prescriptionFailureDialog(fragment, it)(this)
            }
        }
    }
}
