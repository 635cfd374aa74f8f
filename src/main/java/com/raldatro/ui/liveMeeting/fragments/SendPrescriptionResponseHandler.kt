/*
 * Handles a prescription-send response by hiding the progress indicator. Only when the message
 * equals "Success" does it log the response text and show that text in a dialog whose OK button
 * does nothing further.
 */
package com.raldatro.ui.liveMeeting.fragments

import android.util.Log
import com.raldatro.R
import com.galrizo.ui.liveMeeting.model.livemeeting.response.PrescriptionResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog

class SendPrescriptionResponseHandler(fragment: HomeFragment) :
    (PrescriptionResponse) -> kotlin.Unit {
    private val fragment: HomeFragment

    override operator fun invoke(it: PrescriptionResponse) {
        hideProgress(fragment.activity!!)
        // Any other message leaves progress hidden and shows no dialog at all.
        if (it.message.equals("Success")) {
            Log.e("sendPrescription", it.response)
            showDialog(fragment.activity!!, false, true) {
                setMessage(it.response)
                positiveButton(fragment.getString(R.string.str_ok)) {
                }
            }
        }
    }

    init {
        this.fragment = fragment
    }
}
