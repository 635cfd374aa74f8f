/*
 * Reacts to a failed message send by hiding the progress indicator and showing a dialog chosen by
 * the error's type. It keeps the fragment, message and id, so each dialog's OK button can resend
 * the same message. Timeouts, unknown hosts and refused connections each get their own dialog.
 * Every other error gets FailDialog.
 */
package com.raldatro.ui.bookappointment.fragment

import com.galrizo.utils.hideProgress
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class SendMessageErrorHandler(
    val fragment: WaitingFragment,
    val message: String,
    val id: String
) :
    (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        hideProgress(fragment.activity!!)
        try {
            when {
                error is SocketTimeoutException -> {
                    showDialog(fragment.activity!!, SocketTimeoutDialog(this))
                }
                error is UnknownHostException -> {
                    showDialog(fragment.activity!!, UnknownHostDialog(this))
                }
                error is ConnectException -> {
                    showDialog(
                        fragment.activity!!,
                        ConnectExceptionDialog(this)
                    )
                }
                else -> {
                    showDialog(
                        fragment.activity!!,
                        FailDialog(this)
                    )
                }
            }
        } catch (ex: Exception) {
            // An exception thrown while choosing or showing the dialog is only printed, so it
            // never reaches the caller of invoke.
            ex.printStackTrace()
        }
    }
}
