/*
 * Handles the select-list reply. When message is "Success", it appends the salutation, country and
 * gender entries to the activity's lists. Otherwise it shows the message in a dialog whose OK
 * calls callAllState.
 */
package com.raldatro.ui.loginSignup.activity

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.ui.loginSignup.model.response.create.GetSelectListResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog

internal class SelectListResponseHandler(
    private val activity: SignUpActivity
) : Function1<GetSelectListResponse, Unit> {
    override fun invoke(it: GetSelectListResponse) {
        activity.hideProgress()
        if (it.message == "Success") {
            // addAll appends rather than replaces, so entries already in these lists are kept
            // alongside the new ones.
            activity.salutationList.addAll(it.response.salutation)
            activity.countryList.addAll(it.response.countryList)
            activity.genderList.addAll(it.response.gender)
        } else {
            activity.showDialog(builderFunction = fun AlertDialog.Builder.() {
                setMessage(it.message)
                positiveButton(activity.getString(R.string.str_ok)) {
                    activity.callAllState()
                }
            })
        }
    }
}
