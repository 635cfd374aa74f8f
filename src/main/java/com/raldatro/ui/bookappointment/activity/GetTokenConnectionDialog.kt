/*
 * Fills an AlertDialog builder with the connection-error message and an OK button whose click
 * calls the activity's getToken, reaching the activity through the given TokenErrorHandler.
 */
package com.raldatro.ui.bookappointment.activity

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

class GetTokenConnectionDialog(
    private val handler: TokenErrorHandler
) : (AlertDialog.Builder) -> Unit {

    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.activity.resources!!.getString(R.string.str_connection))
        builder.positiveButton(
            handler.activity.getString(R.string.str_ok)
        ) { handler.activity.getToken() }
    }
}
