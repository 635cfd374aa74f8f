/*
 * Handles the result of a send-message request. It always hides the dashboard's progress indicator
 * first, then shows the response text in a toast on success or in a single-button alert otherwise.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.raldatro.base.BaseResponseModel
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.toast

class SendMessageResponseHandler(private val fragment: MyAppointmentFragment) :
    (BaseResponseModel) -> Unit {
    override fun invoke(it: BaseResponseModel) {
        fragment.dashboardActivity!!.hideProgress()

        // Success is an exact, case-sensitive match on "Success". Any other message, including a
        // differently cased one, is shown as an alert whose OK button only closes it.
        if (it.message == "Success")
            fragment.dashboardActivity!!.toast(it.response)
        else
            fragment.dashboardActivity!!.showDialog(builderFunction = object : (AlertDialog.Builder) -> Unit {
                override fun invoke(builder: AlertDialog.Builder) {
                    builder.setMessage(it.response)
                    builder.positiveButton(fragment.getString(R.string.str_ok)) {}
                }
            })
    }
}
