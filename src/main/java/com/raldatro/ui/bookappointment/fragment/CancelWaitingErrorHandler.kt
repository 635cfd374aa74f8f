/*
 * Handles a failed cancellation of a waiting-list entry. It hides progress and then shows a
 * message chosen by exception type. In every branch the OK button calls fragment.cancelWaiting
 * with the id and pos captured in the constructor, so pressing OK sends the same cancellation
 * again.
 */
package com.raldatro.ui.bookappointment.fragment

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// Hides the progress indicator and shows an error dialog whose OK button retries the cancellation.
internal class CancelWaitingErrorHandler(
    private val fragment: WaitingFragment,
    private val id: String,
    private val pos: Int
) : (Throwable) -> Unit {
    /**
     * Each of the four branches builds the same kind of dialog: one message and one OK button.
     * Only the string resource differs between them.
     */
    override fun invoke(throwable: Throwable) {
        fragment.activity!!.hideProgress()
        try {
            // A timeout shows str_timeout.
            if (throwable is SocketTimeoutException) {
                fragment.activity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_timeout))
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.cancelWaiting(id, pos)
                    }
                }
            } else if (throwable is UnknownHostException) {
                // An unknown host shows the same str_connection message as the ConnectException
                // branch below.
                fragment.activity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_connection))
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.cancelWaiting(id, pos)
                    }
                }
            } else if (throwable is ConnectException) {
                fragment.activity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_connection))
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.cancelWaiting(id, pos)
                    }
                }
            } else {
                // Anything else, including non-network errors, shows str_fail and still offers a
                // retry.
                fragment.activity!!.showDialog {
                    setMessage(fragment.resources.getString(R.string.str_fail))
                    positiveButton(fragment.getString(R.string.str_ok)) {
                        fragment.cancelWaiting(id, pos)
                    }
                }
            }
        } catch (e: Exception) {
            // A failure while showing the dialog is only printed, so no retry button appears in
            // that case.
            e.printStackTrace()
        }
    }

}
