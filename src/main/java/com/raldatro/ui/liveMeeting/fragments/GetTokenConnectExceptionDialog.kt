/*
 * Fills the retry dialog shown for a ConnectException, reusing the connection message. Pressing OK
 * calls getToken again, so a repeated failure can reopen this chain.
 */
package com.raldatro.ui.liveMeeting.fragments

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

class GetTokenConnectExceptionDialog(private val handler: GetTokenErrorHandler) : (AlertDialog.Builder) -> Unit {

    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.fragment.resources.getString(R.string.str_connection))
        val okStr = handler.fragment.getString(R.string.str_ok)
        builder.positiveButton(okStr) {
            handler.fragment.getToken()
        }
    }
}
