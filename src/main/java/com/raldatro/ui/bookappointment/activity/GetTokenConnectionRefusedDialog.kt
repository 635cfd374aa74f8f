/*
 * Configures an AlertDialog builder, passed in when invoked, with the connection-error string and
 * a single OK button.
 */
package com.raldatro.ui.bookappointment.activity

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

class GetTokenConnectionRefusedDialog(
    private val handler: TokenErrorHandler
) : (AlertDialog.Builder) -> Unit {

    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(
            handler.activity.resources!!.getString(
                R.string.str_connection
            )
        )
        // Clicking OK calls getToken on the activity held by the TokenErrorHandler.
        builder.positiveButton(handler.activity.getString(R.string.str_ok)) {
            handler.activity.getToken()
        }
    }
}
