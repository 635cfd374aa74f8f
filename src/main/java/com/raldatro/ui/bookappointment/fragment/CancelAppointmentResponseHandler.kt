/*
 * Handles the server reply to a cancel request. A reply whose message is "Success" shows a toast
 * and reloads the waiting list. Any other reply shows its message in a cancelable dialog.
 */
package com.raldatro.ui.bookappointment.fragment

import com.raldatro.R
import com.raldatro.base.BaseResponseModel
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.toast

internal class CancelAppointmentResponseHandler(private val fragment: WaitingFragment) : (BaseResponseModel) -> Unit {
    override fun invoke(response: BaseResponseModel) {
        hideProgress(fragment.activity!!)
        // The check compares message text ignoring case, so "SUCCESS" also counts as success.
        if (response.message.equals("Success", true)) {
            fragment.activity!!.toast(fragment.getString(R.string.str_request_sent_success))
            fragment.callWaitingList()
        } else {
            fragment.activity!!.showDialog {
                setCancelable(true)
                // The server's own message is shown as is, without a local string.
                setMessage(response.message)
                positiveButton(fragment.getString(R.string.str_ok)) {
                    // Only dismisses the dialog
                }
            }
        }
    }
}
