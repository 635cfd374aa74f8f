/*
 * Maps a failure from the waiting-list call to one of four dialog builders. Each builder is given
 * the fragment and is invoked with the builder that showDialog passes to its block.
 */
package com.raldatro.ui.bookappointment.fragment

import com.galrizo.utils.hideProgress
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// Hides the progress indicator and shows an error dialog chosen by the failure type.
internal class CallWaitingListErrorHandler(private val fragment: WaitingFragment) :
    (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // The progress indicator is cleared before the try block, so it is hidden even if building
        // or showing a dialog fails later.
        fragment.activity!!.hideProgress()
        try {
            // SocketTimeoutException, UnknownHostException and ConnectException are separate
            // types, so the branch order does not matter. Any other throwable goes to the generic
            // fail dialog.
            if (throwable is SocketTimeoutException) {
                fragment.activity!!.showDialog {
                    WaitingListTimeoutDialog(fragment).invoke(this)
                }
            } else if (throwable is UnknownHostException) {
                fragment.activity!!.showDialog {
                    WaitingListConnectionDialog(fragment).invoke(this)
                }
            } else if (throwable is ConnectException) {
                fragment.activity!!.showDialog {
                    WaitingListConnectionDialogAlt(fragment).invoke(this)
                }
            } else {
                fragment.activity!!.showDialog {
                    WaitingListFailDialog(fragment).invoke(this)
                }
            }
        } catch (e: Exception) {
            // An exception raised while showing a dialog is printed and not rethrown.
            e.printStackTrace()
        }
    }

}
