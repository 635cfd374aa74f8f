package com.galrizo.ui.bookappointment.fragment

import com.raldatro.base.BaseResponseModel
import com.galrizo.ui.liveMeeting.fragments.ViewDownLoadPrescriptionFragment
import com.galrizo.utils.hideProgress
import com.galrizo.utils.showDialog

/**
 * On "Success" in any case, opens the prescription viewer with the response payload; otherwise
 * shows the server message.
 */
internal fun prescriptionResponseHandler(
    fragment: MyAppointmentFragment
): (BaseResponseModel) -> Unit {
    return {
        fragment.activity_2!!.hideProgress()
        if (it.message.equals("Success", true)) {
            fragment.activity_2!!.loadFragment(
                ViewDownLoadPrescriptionFragment.newInstance(it.response)
            )
        } else {
            fragment.activity_2!!.showDialog {
                prescriptionFailureDialog(fragment, it)(this)
            }
        }
    }
}
