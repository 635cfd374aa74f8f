/*
 * Handles a cancel reply. Progress is hidden first. A message equal to Success, ignoring case (so
 * SUCCESS also counts), shows a toast and calls callMyAppointments; any other message shows
 * cancelFailureDialog with that reply.
 */
package com.galrizo.ui.bookappointment.fragment

import com.raldatro.R
import com.raldatro.base.BaseResponseModel
import com.galrizo.utils.hideProgress
import com.galrizo.utils.showDialog
import com.galrizo.utils.toast

internal fun cancelResponseHandler(fragment: MyAppointmentFragment): (BaseResponseModel) -> Unit {
    return {
        fragment.dashboardActivity!!.hideProgress()
        if (it.message.equals("Success", true)) {
            fragment.dashboardActivity!!.toast(fragment.getString(R.string.str_request_sent_success))
            fragment.callMyAppointments()
        } else {
            fragment.dashboardActivity!!.showDialog {
                cancelFailureDialog(fragment, it)(this)
            }
        }
    }
}
