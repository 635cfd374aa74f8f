/*
 * Handles the reply to a call invitation link request by hiding progress, then either toasting the
 * reply or showing a dialog.
 */
package com.raldatro.ui.liveMeeting.fragments

import com.raldatro.base.BaseResponseModel
import com.galrizo.utils.hideProgress
import com.galrizo.utils.showDialog
import com.galrizo.utils.toast

class CallInvitationLinkResultHandler(val fragment: HomeFragment) :
    (BaseResponseModel) -> Unit {
    override fun invoke(it: BaseResponseModel) {
        fragment.mainActivity!!.hideProgress()
        // The match is exact and case-sensitive, so any other message shows the dialog.
        if (it.message == "Success") fragment.mainActivity!!.toast(it.response)
        else fragment.mainActivity!!.showDialog(builderFunction = CallInvitationResponseDialog(this, it))
    }
}
