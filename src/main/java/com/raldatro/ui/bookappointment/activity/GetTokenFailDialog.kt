/*
 * Puts the str_fail message on a passed-in AlertDialog builder and gives it an OK button that
 * calls getToken on the handler's activity.
 */
package com.raldatro.ui.bookappointment.activity

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

class GetTokenFailDialog(
    private val handler: TokenErrorHandler
) : (AlertDialog.Builder) -> Unit {

    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(handler.activity.resources!!.getString(R.string.str_fail))
        builder.positiveButton(handler.activity.getString(R.string.str_ok)) {
            handler.activity.getToken()
        }
    }
}
