/*
 * Reports a failed anatomical view data request to the user. An instance is passed as a
 * (Throwable) -> Unit callback and keeps the HomeFragment and the request's documentType. When
 * invoked, it hides progress, picks a message from the exception type, and shows a dialog whose OK
 * action calls getAnatomicalViewData again with the same documentType, so every failure offers a
 * retry.
 */
package com.raldatro.ui.liveMeeting.fragments

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class AnatomicalViewDataErrorHandler(
    val fragment: HomeFragment,
    val documentType: String
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // This runs outside the try, so a null mainActivity here throws to the caller instead of
        // being printed.
        hideProgress(fragment.mainActivity!!)
        try {
            // Unknown host and refused connection share the connection message, and any other
            // Throwable falls to the generic failure text.
            when (it) {
                is SocketTimeoutException -> {
                    fragment.mainActivity!!.showDialog {
                        setMessage(fragment.resources.getString(R.string.str_timeout))
                        positiveButton(fragment.getString(R.string.str_ok)) { fragment.getAnatomicalViewData(documentType) }
                    }
                }
                is UnknownHostException -> {
                    fragment.mainActivity!!.showDialog {
                        setMessage(fragment.resources.getString(R.string.str_connection))
                        positiveButton(fragment.getString(R.string.str_ok)) { fragment.getAnatomicalViewData(documentType) }
                    }
                }
                is ConnectException -> {
                    fragment.mainActivity!!.showDialog {
                        setMessage(fragment.resources.getString(R.string.str_connection))
                        positiveButton(fragment.getString(R.string.str_ok)) { fragment.getAnatomicalViewData(documentType) }
                    }
                }
                else -> {
                    fragment.mainActivity!!.showDialog {
                        setMessage(fragment.resources.getString(R.string.str_fail))
                        positiveButton(fragment.getString(R.string.str_ok)) { fragment.getAnatomicalViewData(documentType) }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
