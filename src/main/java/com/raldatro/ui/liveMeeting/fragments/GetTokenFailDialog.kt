/*
 * Fills the fallback retry dialog for errors with no specific case, using the generic failure
 * message. OK calls getToken to try again.
 */
package com.raldatro.ui.liveMeeting.fragments

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

class GetTokenFailDialog(private val handler: GetTokenErrorHandler): (AlertDialog.Builder) -> Unit {

    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.fragment.resources.getString(R.string.str_fail))
        val okStr = handler.fragment.getString(R.string.str_ok)
        builder.positiveButton(okStr) {
            handler.fragment.getToken()
        }
    }
}
