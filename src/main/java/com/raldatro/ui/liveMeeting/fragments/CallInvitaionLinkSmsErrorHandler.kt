/*
 * Reacts to a failed call-invitation-link SMS request by hiding the progress indicator and then
 * choosing a dialog from the exception type. Timeout, unknown-host and connect failures each go to
 * their own retry dialog class, which is handed this handler. Any other error shows a failure
 * message whose OK button repeats the request. The constructor values are stored as public fields
 * so those dialog classes and the retry can send the same appointment, contact, date and type
 * again.
 */
package com.raldatro.ui.liveMeeting.fragments

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class CallInvitaionLinkSmsErrorHandler(
    fragment: HomeFragment,
    appointmentId: String,
    extentionNo: String,
    email: String,
    mobile: String,
    date: String,
    type: String
) : (Throwable) -> Unit {
    val fragment: HomeFragment

    val appointmentId: String
    val extentionNo: String
    val email: String
    val mobile: String
    val date: String
    val type: String

    override operator fun invoke(it: Throwable) {
        hideProgress(fragment.mainActivity!!)
        try {
            if (it is SocketTimeoutException) {
                showDialog(fragment.mainActivity!!, RetryTimeoutDialog(this))
            } else if (it is UnknownHostException) {
                showDialog(
                    fragment.mainActivity!!,
                    RetryUnknownHostDialog(this)
                )
            } else if (it is ConnectException) {
                showDialog(
                    fragment.mainActivity!!,
                    RetryConnectFailureDialog(this)
                )
            } else {
                // Fallback for every other Throwable: OK calls callInvitaionLinkSMS again with the
                // six stored values.
                showDialog(fragment.mainActivity!!) {
                    setMessage(fragment.resources.getString(R.string.str_fail))
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.callInvitaionLinkSMS(
                            appointmentId,
                            extentionNo,
                            email,
                            mobile,
                            date,
                            type
                        )
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            // Errors raised while building or showing a dialog are only printed and never
            // rethrown.
            e.printStackTrace()
        }
    }

    init {
        this.fragment = fragment
        this.appointmentId = appointmentId
        this.email = email
        this.mobile = mobile
        this.date = date
        this.extentionNo = extentionNo
        this.type = type
    }
}
