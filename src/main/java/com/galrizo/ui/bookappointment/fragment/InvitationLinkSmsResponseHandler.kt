/*
 * Reports the outcome of sending an invitation link by SMS after hiding the activity's progress
 * indicator. In both cases the user sees the server's response text, as a toast or as a dialog.
 */
package com.galrizo.ui.bookappointment.fragment

import com.raldatro.R
import com.raldatro.base.BaseResponseModel
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.toast

/**
 * response handler for send invitation link via sms
 */

class InvitationLinkSmsResponseHandler(private val fragment: MyAppointmentFragment) : (BaseResponseModel)-> Unit
{
    override fun invoke(it: BaseResponseModel)
    {
        fragment.dashboardActivity!!.hideProgress()
        // This is an exact, case-sensitive match. Any other message, null included, takes the
        // dialog path.
        if (it.message == "Success")
        {
            fragment.dashboardActivity!!.toast(it.response)
        }
        else
        {
            fragment.dashboardActivity!!.showDialog {
                setMessage(it.response)
                positiveButton(fragment.getString(R.string.str_ok)) {}
            }
        }
    }
}
