/*
 * Handles a failed prescription-send request for one email address. It hides the progress
 * indicator, then shows a dialog whose message depends on the exception. SocketTimeoutException
 * gets the timeout text, unknown-host and connect failures get the connection text, and anything
 * else gets a generic failure text. In every branch the OK button calls callSendPrescription again
 * with the stored email, so confirming any of these dialogs retries the send.
 */
package com.raldatro.ui.liveMeeting.fragments

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class SendPrescriptionErrorHandler(fragment: HomeFragment, email: String) :
    (Throwable) -> kotlin.Unit {
    private val fragment: HomeFragment
    private val email: String
    override operator fun invoke(it: Throwable) {
        hideProgress(fragment.activity!!)
        try {
            if (it is SocketTimeoutException) {
                showDialog(fragment.activity!!) {
                    setMessage(fragment.resources.getString(R.string.str_timeout))
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.callSendPrescription(
                            email
                        )
                    }
                }
            } else if (it is UnknownHostException) {
                // UnknownHostException and ConnectException share the same connection message and
                // the same retry.
                showDialog(fragment.activity!!) {
                    setMessage(fragment.resources.getString(R.string.str_connection))
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.callSendPrescription(
                            email
                        )
                    }
                }
            } else if (it is ConnectException) {
                showDialog(fragment.activity!!) {
                    setMessage(fragment.resources.getString(R.string.str_connection))
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.callSendPrescription(
                            email
                        )
                    }
                }
            } else {
                // Any other Throwable, including non-network errors, still offers the same retry.
                showDialog(fragment.activity!!) {
                    setMessage(fragment.resources.getString(R.string.str_fail))
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.callSendPrescription(
                            email
                        )
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            // Failures while showing a dialog are printed and swallowed.
            e.printStackTrace()
        }
    }

    /**
     * Constructor arguments are copied into the private fields that invoke and its retry lambdas
     * read later.
     */
    init {
        this.fragment = fragment
        this.email = email
    }
}
