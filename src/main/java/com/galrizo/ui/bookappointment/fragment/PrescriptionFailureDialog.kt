/*
 * Sets up a dismissible dialog that shows the server's message when a prescription request is
 * refused; OK runs the no-op prescriptionOkClick, and nothing is retried.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.raldatro.base.BaseResponseModel
import com.galrizo.utils.positiveButton

internal fun prescriptionFailureDialog(
    fragment: MyAppointmentFragment,
    response: BaseResponseModel
): (AlertDialog.Builder) -> Unit {
    return {
        it.setCancelable(true)
        it.setMessage(response.message)
        it.positiveButton(fragment.getString(R.string.str_ok), prescriptionOkClick)
    }
}
