/*
 * Fills a passed-in AlertDialog builder with the timeout message and an OK button; clicking it
 * calls getToken on the activity reached through the TokenErrorHandler.
 */
package com.raldatro.ui.bookappointment.activity

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

class GetTokenTimeoutDialog(
    private val handler: TokenErrorHandler
) : (AlertDialog.Builder) -> Unit {

    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.activity.resources!!.getString(R.string.str_timeout))
        builder.positiveButton(handler.activity.getString(R.string.str_ok)) {
            handler.activity.getToken()
        }
    }
}
