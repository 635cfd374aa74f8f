/*
 * Receives a failed token request, hides the progress indicator and shows a retry dialog chosen by
 * exception type. Each dialog's OK button calls getToken again.
 */
package com.raldatro.ui.liveMeeting.fragments

import com.galrizo.utils.hideProgress
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class GetTokenErrorHandler(val fragment: HomeFragment) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        fragment.mainActivity!!.hideProgress()
        try {
            // The four cases are unrelated classes, so branch order does not change which dialog
            // appears. Timeouts get their own builder, and any unlisted error falls to
            // GetTokenFailDialog.
            when (t) {
                is SocketTimeoutException -> {
                    fragment.mainActivity!!.showDialog {
                        TokenTimeoutDialogBuilder(this@GetTokenErrorHandler).invoke(this)
                    }
                }
                is UnknownHostException -> {
                    fragment.mainActivity!!.showDialog {
                        GetTokenUnknownHostDialog(this@GetTokenErrorHandler).invoke(this)
                    }
                }
                is ConnectException -> {
                    fragment.mainActivity!!.showDialog {
                        GetTokenConnectExceptionDialog(this@GetTokenErrorHandler).invoke(this)
                    }
                }
                else -> {
                    fragment.mainActivity!!.showDialog {
                        GetTokenFailDialog(this@GetTokenErrorHandler).invoke(this)
                    }
                }
            }
        } catch (e: Exception) {
            // Errors raised while building or showing a dialog are only logged.
            e.printStackTrace()
        }
    }

}
