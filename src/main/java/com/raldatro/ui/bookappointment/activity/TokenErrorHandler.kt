/*
 * Handles a failed token request by picking a dialog from the Throwable's type: timeout, unknown
 * host, refused connection, or a generic failure for anything else. Each dialog object receives
 * this handler and is applied inside the showDialog block.
 */
package com.raldatro.ui.bookappointment.activity

import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class TokenErrorHandler(
    val activity: PatientDashboardActivity,
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        try {
            when (it) {
                is SocketTimeoutException -> activity.showDialog { GetTokenTimeoutDialog(this@TokenErrorHandler).invoke(this) }
                is UnknownHostException -> activity.showDialog { GetTokenConnectionDialog(this@TokenErrorHandler).invoke(this) }
                is ConnectException -> activity.showDialog { GetTokenConnectionRefusedDialog(this@TokenErrorHandler).invoke(this) }
                else -> activity.showDialog { GetTokenFailDialog(this@TokenErrorHandler).invoke(this) }
            }
        } catch (e: Exception) {
            // An Exception raised while showing the dialog is printed rather than rethrown.
            e.printStackTrace()
        }
    }
}
