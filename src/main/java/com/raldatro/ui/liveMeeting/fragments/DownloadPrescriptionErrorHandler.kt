/*
 * Turns a failure into a dialog: it hides progress, then picks one of four builders by exception
 * type; each builder keeps this handler to reach the fragment.
 */
package com.raldatro.ui.liveMeeting.fragments

import com.galrizo.utils.hideProgress
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class DownloadPrescriptionErrorHandler(val fragment: HomeFragment) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // This runs outside the try, so a null activity here throws instead of being caught.
        fragment.activity!!.hideProgress()
        try {
            when (it) {
                is SocketTimeoutException -> fragment.activity!!.showDialog(
                    builderFunction = TimeoutDialog(this)
                )
                is UnknownHostException -> fragment.activity!!.showDialog(
                    builderFunction = UnknownHostDialog(this)
                )
                is ConnectException -> fragment.activity!!.showDialog(
                    builderFunction = ConnectFailureDialog(this)
                )
                else -> fragment.activity!!.showDialog(
                    builderFunction = GeneralFailureDialog(this)
                )
            }
        } catch (e: Exception) {
            // Failures while showing the dialog, including a null activity inside the try, are
            // only logged.
            e.printStackTrace()
        }
    }
}
