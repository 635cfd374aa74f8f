/*
 * Stores the response under preference key "token" when the message is Success; any other message
 * is shown in a dialog whose OK button calls getToken.
 */
package com.raldatro.ui.bookappointment.activity

import com.raldatro.R
import com.raldatro.base.BaseResponseModel
import com.galrizo.utils.positiveButton
import com.galrizo.utils.savePreferences
import com.galrizo.utils.showDialog

internal class TokenResponseHandler(
    private val activity: PatientDashboardActivity
) : (BaseResponseModel) -> Unit {

    override fun invoke(it: BaseResponseModel) {
        // The match is exact and case-sensitive; a null message also falls through to the dialog.
        if (it.message == "Success") {
            activity.savePreferences("token", it.response)
        } else {
            activity.showDialog {
                setMessage(it.message)
                positiveButton(activity.getString(R.string.str_ok)) { activity.getToken() }
            }
        }
    }
}
