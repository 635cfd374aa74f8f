/*
 * Builds the dialog for a call invitation reply whose message is not "Success", showing the
 * reply's response text.
 */
package com.raldatro.ui.liveMeeting.fragments

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.raldatro.base.BaseResponseModel
import com.galrizo.utils.positiveButton

class CallInvitationResponseDialog(
    private val handler: CallInvitationLinkResultHandler,
    private val model: BaseResponseModel
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        // The handler only supplies the fragment for the OK label, and OK runs DismissCallback, so
        // nothing is retried.
        builder.setMessage(
            model.response
        )
            .positiveButton(
                handler.fragment.getString(R.string.str_ok),
                DismissCallback
            )
    }
}
