/*
 * Reports a failed data request from HomeFragment and offers a retry. The instance is passed as a
 * (Throwable) -> Unit callback that holds the fragment and the documentType of the failed request.
 * On invoke, it first hides the progress indicator. It then maps the exception to a timeout,
 * connection or generic message, and the dialog's OK action calls getData again with the same
 * documentType.
 */
package com.raldatro.ui.liveMeeting.fragments

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class DataErrorHandler(
    private val fragment: HomeFragment,
    private val documentType: String
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Progress is hidden before the dialog appears, and because this sits outside the try, a
        // null mainActivity throws uncaught.
        hideProgress(fragment.mainActivity!!)
        try {
            // None of the three network exception types extends another, so the branches cannot
            // shadow each other.
            when (it) {
                is SocketTimeoutException -> {
                    fragment.mainActivity!!.showDialog {
                        setMessage(fragment.resources.getString(R.string.str_timeout))
                        positiveButton(fragment.getString(R.string.str_ok)) { fragment.getData(documentType) }
                    }
                }
                is UnknownHostException -> {
                    fragment.mainActivity!!.showDialog {
                        setMessage(fragment.resources.getString(R.string.str_connection))
                        positiveButton(fragment.getString(R.string.str_ok)) { fragment.getData(documentType) }
                    }
                }
                is ConnectException -> {
                    fragment.mainActivity!!.showDialog {
                        setMessage(fragment.resources.getString(R.string.str_connection))
                        positiveButton(fragment.getString(R.string.str_ok)) { fragment.getData(documentType) }
                    }
                }
                else -> {
                    fragment.mainActivity!!.showDialog {
                        setMessage(fragment.resources.getString(R.string.str_fail))
                        positiveButton(fragment.getString(R.string.str_ok)) { fragment.getData(documentType) }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
