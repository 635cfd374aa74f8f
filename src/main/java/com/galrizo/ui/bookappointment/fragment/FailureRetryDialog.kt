/*
 * Fills the failure dialog's builder with the throwable's message and a retry button labelled from
 * the fragment's string resources, whose click repeats the upload through FailureRetryAction.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.galrizo.utils.positiveButton

internal class FailureRetryDialog(
    val outer: FailureHandler,
    private val error: Throwable?
) : (AlertDialog.Builder) -> Unit{
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(error!!.message)
        builder.positiveButton(
            outer.outer.outer.getString(R.string.evp_retry),
            FailureRetryAction(this)
        )
    }
}
