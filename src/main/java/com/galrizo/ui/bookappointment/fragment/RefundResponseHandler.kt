/*
 * Handles the server's reply to a refund request. A message equal to Success, ignoring case, gives
 * a toast and reloads the appointment list. Any other message is shown word for word in a
 * cancelable dialog whose OK button does nothing more.
 */
package com.galrizo.ui.bookappointment.fragment

import com.raldatro.R
import com.raldatro.base.BaseResponseModel
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.toast

/**
 * Response handler for refund request.
 */
class RefundResponseHandler(private val fragment: MyAppointmentFragment) : (BaseResponseModel) -> Unit {
    override fun invoke(response: BaseResponseModel) {
        hideProgress(fragment.dashboardActivity!!)
        if (response.message.equals("Success", ignoreCase = true)) {
            fragment.dashboardActivity!!.toast(fragment.getString(R.string.str_request_sent_success))
            fragment.callMyAppointments()
        } else {
            fragment.dashboardActivity!!.showDialog {
                setCancelable(true)
                setMessage(response.message)
                positiveButton(fragment.getString(R.string.str_ok)) {
                }
            }
        }
    }
}
