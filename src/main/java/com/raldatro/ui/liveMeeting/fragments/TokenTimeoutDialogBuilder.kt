/*
 * Fills a dialog builder for a token timeout with the timeout message and an OK action that calls
 * handler.fragment.getToken() to request a token again.
 */
package com.raldatro.ui.liveMeeting.fragments

import androidx.appcompat.app.AlertDialog
import com.galrizo.utils.positiveButton

class TokenTimeoutDialogBuilder(private val handler: GetTokenErrorHandler) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.fragment.resources.getString(com.raldatro.R.string.str_timeout))
        builder.positiveButton(handler.fragment.getString(com.raldatro.R.string.str_ok)) { handler.fragment.getToken() }
    }
}
